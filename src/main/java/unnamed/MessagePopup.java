/*
 * Timed bubble overlay. show wraps the text into a 60-pixel-wide box centred above the given
 * point, anchors the icon at that point, and starts the overlay. tick counts the timer down and
 * removes the popup from GameCanvas.popups when it reaches zero.
 */
package unnamed;

import coreLG.GameCanvas;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MessagePopup extends Overlay {
	
	private static Image popupIcon;
	private int timer;
	private int iconX;
	private int iconY;
	private int boxX;
	private int boxY;
	private int boxHeight;
	private int boxWidth = 60;
	private String[] lines;
	
	static {Static.regClass(50); cinitclone();}
	public static void cinitclone() {
		popupIcon = GameScreen.chatImage;
	}

	public void show(int tt, int pointX, int pointY, String text) {
	
		lines = Fonts.msgFont.wrap(text, boxWidth);
		// Ten pixels per wrapped line plus 4 of padding: 3 lines give a 34-pixel box.
		boxHeight = lines.length * 10 + 4;
		iconX = pointX - 2;
		iconY = pointY - 4;
		boxX = iconX - (boxWidth / 2) ;
		boxY = iconY - boxHeight;
		timer = tt;
		
		start();
	}
	public void tick() {
		
		// A timer set to 0 or less is never counted down, so tick never removes that popup.
		if(timer > 0) {
			
			timer--;
			
			if (timer == 0) {
				
				GameCanvas.popups.removeElement(this);
			}
			
			
		}
	}
	public void paint(Graphics g) {
		// fill the box
		g.setColor(0xFEFF81);
		g.fillRect(boxX, boxY, boxWidth, boxHeight);
		
		// border
		g.setColor(0x000000);
		g.drawRect(boxX, boxY, boxWidth, boxHeight);
		
		// draw anchor/icon
		g.drawImage(popupIcon,iconX , iconY, 0);
		
		// draw message
		int lineY = boxY + 2;
		for (int i = 0; i < lines.length; i++) {
			Fonts.popupFont.drawText(g, lines[i], boxX + (boxWidth / 2), lineY, 2);
			lineY += 10;
		}
		
	}
	public static void clears() {
	popupIcon = null;	
	}
 
}
