/*
 * Shows a scrollable, sliding list of ItemInfo rows kept in static state, drawing each row's icon,
 * name, slot/tier and price, plus a badge for locked items. setItems must run before the screen is
 * shown or painted, because onShow, paint and handleInput read the items, maxScroll and
 * menuEntries it sets. Key presses and taps move selectedIndex and set targetScroll; update calls
 * animateScroll each frame to ease scrollOffset toward that target. The three commands go to
 * ItemSelectAction, StartDownloadAction and CancelDownloadAction, and MenuSelectAction resets the
 * static scroll fields; clears releases the shared state.
 */
package app.ui;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import app.ui.coreLG.GameCanvas;

public final class DownloadListScreen extends Screen {
	public static DownloadListScreen instance;
	private static Image itemIcons;
	private static Image badgeIcon;
	public static String statusText;
	public static Vector items;
	public static int selectedIndex;
	/**
	 * Scroll position the list eases toward; every input path clamps it to 0..maxScroll, and a
	 * negative maxScroll ends up as 0 after both clamps.
	 */
	public static int targetScroll;
	public static int scrollOffset;
	/**
	 * Holds the low four bits of the 1/16-pixel step between frames, so remainders too small to
	 * move a pixel still add up.
	 */
	private static int scrollVelocity;
	private static int scrollDelta;
	/**
	 * Set only by setItems; it is negative when all rows fit on screen.
	 */
	private static int maxScroll;
	public byte category;
	private int slideOffset;
	/**
	 * Set by onShow and cleared by CancelDownloadAction; update shrinks slideOffset only while it
	 * is true.
	 */
	static boolean animating;
	private static boolean headerVisible;
	private static Vector menuEntries;
	/**
	 * Scroll offset captured at the start of a drag, so the drag distance is added to a fixed
	 * base.
	 */
	private int savedOffset = 0;
	private boolean offsetSaved = false;
	
	static {
		Static.regClass(45);
		cinitclone();
	}
	
	public static void cinitclone() {
		headerVisible = true;
		itemIcons = BattleScreen.modeImage;
		badgeIcon = BattleScreen.lockImage;
	}
	
	/**
	 * Moves a quarter of the remaining distance per frame in 1/16-pixel units: target 100 from 0
	 * gives delta 400 and a 25 px step, then delta 300 gives an 18 px step with 12 carried.
	 */
	public final void animateScroll() {
		if (scrollOffset != targetScroll)
		{
			scrollDelta = (targetScroll - scrollOffset) << 2;
			scrollVelocity += scrollDelta;
			scrollOffset += scrollVelocity >> 4;
			scrollVelocity &= 15;
		}
	}
	
	public DownloadListScreen() {
		this.leftCommand = new MenuCommand(Strings.downloadLabel(), new ItemSelectAction(this));
		this.rightCommand = new MenuCommand(Strings.okLabel(), new StartDownloadAction(this));
		this.centerCommand = new MenuCommand(Strings.cancelLabel(), new CancelDownloadAction(this));
	}
	
	/**
	 * Uses the text when it is non-null and non-empty, otherwise the number, both after the item
	 * prefix.
	 */
	public static void setStatus(int m_nStatus, String m_szStatus) {
		if (m_szStatus != null && !m_szStatus.equals("")) {
			statusText = new StringBuffer(String.valueOf(Strings.itemPrefix())).append(": ").append(m_szStatus).toString();
		} else {
			statusText = new StringBuffer(String.valueOf(Strings.itemPrefix())).append(": ").append(m_nStatus).toString();
		}
	}
	
	public final void onShow() {
		super.onShow();
		
		// Starts the list a full screen width to the right so update can slide it in.
		this.slideOffset = GameCanvas.screenWidth;
		animating = true;
		
		selectedIndex = 0;
		
		// With selectedIndex 0 this is negative whenever halfHeight exceeds two line heights, so
		// the clamp below sets it to 0.
		targetScroll = selectedIndex * Screen.lineHeight - (GameCanvas.halfHeight - (Screen.lineHeight << 1));
		if (targetScroll > maxScroll) {
			targetScroll = maxScroll;
		}
		if (targetScroll < 0) {
			targetScroll = 0;
		}
		
		// selectedIndex is 0 here, so the offset always jumps to the target with no easing.
		if (selectedIndex == items.size() - 1 || selectedIndex == 0) {
			scrollOffset = targetScroll;
		}
	}

	public final void update() {
		ParallaxBackground.updateLayers();
		animateScroll();
		// Halves the remaining slide each frame, at least one pixel: 240, 120, 60 and so on down
		// to 0.
		if (animating && this.slideOffset > 0) 
			this.slideOffset -= Math.max(this.slideOffset / 2, 1);
	}
	
	public final void paint(Graphics g) {
		Background.draw(g);
		ParallaxBackground.drawSky(g);

		for (int i = 0; i <= GameCanvas.screenWidth; i += 32) {
			g.drawImage(ImageBank2.groundTile, i, GameCanvas.screenHeight - 32 - 30, 0);
		}
		
		g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
		
		// the selected menu entry is read but not used
		menuEntries.elementAt(MenuListScreen.instance.selectedIndex);
		
		TextRenderer.headerFont.drawString(g, new StringBuffer(String.valueOf(Strings.categoryLabel())).append(" ").append(category).toString(), 10, 3, 0);
		
		// Fills a band one line high at y 25 for the footer text drawn on it.
		g.setColor(2378093);
		g.fillRect(0, 25, GameCanvas.screenWidth, Screen.lineHeight);
		
		TextRenderer.footerFont.drawString(g, Strings.footerText(), 10, 28, 0);
		
		if (headerVisible)
			paintItems(this.slideOffset, g);
		
		super.paint(g);
	}
	
	private static void paintItems(int m_nSlideOffset, Graphics g) {
		// Row height is 40 on Rim devices and one line otherwise; the same rule is used by
		// handleInput and setItems.
		int hh = GameCanvas.isRim ? 40 : Screen.lineHeight;
		g.translate(m_nSlideOffset, hh + (GameCanvas.isRim ? 14 : 25));
		int minY = GameCanvas.isRim ? -10 : 1;
		int clipLeft = m_nSlideOffset;
		int clipRight = GameCanvas.screenWidth;
		int clipBot = GameCanvas.screenHeight;
		
		g.setClip(clipLeft, minY, clipRight, clipBot);
		// Shifting by -scrollOffset lets each row be drawn at its unscrolled y.
		g.translate(m_nSlideOffset, -scrollOffset);
		
		int y = 0 - hh;
		for (int i = 0; i < items.size(); i++)
		{
			y += hh;
			// Skips rows that lie wholly above or below the visible window.
			if (y < scrollOffset - hh || y > scrollOffset + GameCanvas.screenHeight) {
				continue;
			}
			
			if (i == selectedIndex)
			{
				g.setColor(16767817);
				g.fillRect(m_nSlideOffset, y - (GameCanvas.isRim ? 10 : 0), GameCanvas.screenWidth, hh);
			}
			
			ItemInfo item = (ItemInfo)items.elementAt(i);
			String name = new StringBuffer(String.valueOf(Strings.itemPrefix())).append(" ").append(item.kind).toString();
			
			if (!item.name.equals("")) {
				name = item.name;
			}
			// item.count picks a 17-pixel-high frame from the icon strip, e.g. count 2 reads from
			// source y 34.
			g.drawRegion(itemIcons, 0, item.count * 17, 18, 17, 0, m_nSlideOffset + 8, y + 1, 0);
			TextRenderer.itemFont.drawString(g, name, m_nSlideOffset + 30, y + 2, 0);
			TextRenderer.itemFont.drawString(g, new StringBuffer(String.valueOf(item.slot)).append("/").append(item.tier).toString(), m_nSlideOffset + GameCanvas.screenWidth - 3, y + 2, 1);
			TextRenderer.itemFont.drawString(g, new StringBuffer(String.valueOf(item.price)).append(Strings.goldSuffix()).toString(), m_nSlideOffset + GameCanvas.screenWidth - 30, y + 2, 1);
			
			if (((ItemInfo)items.elementAt(i)).locked){
				// Places the badge 5 px to the left of the price text, measured with the same
				// font.
				g.drawImage(badgeIcon, m_nSlideOffset + GameCanvas.screenWidth - 30 - TextRenderer.itemFont.getWidth(new StringBuffer(String.valueOf(item.price)).append(Strings.goldSuffix()).toString()) - 5, y + 1, Graphics.TOP|Graphics.RIGHT);
			}
		}
		
		// Undoes every translation made above, so later drawing starts from the origin.
		g.translate(-g.getTranslateX(), -g.getTranslateY());
	}
	
	public final void handleInput() {
		super.handleInput();
		if (items.size() == 0) {
			return;
		}
		
		if (items == null) {
			return;
		}
		
		// Set only by key navigation; it triggers the scroll recentering at the end.
		boolean dirty = false;
		if (GameCanvas.keyDown[8])
		{
			// The key flag is cleared so one press moves one row; the selection wraps from the
			// last row to the first.
			GameCanvas.keyDown[8] = false;
			selectedIndex++;
			if (selectedIndex >= items.size()) {
				selectedIndex = 0;
			}
			dirty = true;
		}
		else if (GameCanvas.keyDown[2])
		{
			GameCanvas.keyDown[2] = false;
			selectedIndex--;
			if (selectedIndex < 0) {
				selectedIndex = items.size() - 1;
			}
			dirty = true;
		}
		
		if (GameCanvas.pointerDown) {
			if (!offsetSaved) {
				savedOffset = scrollOffset;
				offsetSaved = true;
			}
			
			// The target follows the finger: saved 40, start y 200, current y 150 gives 90.
			targetScroll = savedOffset + (GameCanvas.pointerStartY - GameCanvas.pointerY);
			if (targetScroll > maxScroll) {
				targetScroll = maxScroll;
			}
			if (targetScroll < 0) {
				targetScroll = 0;
			}
		}
		
		int hh = GameCanvas.isRim ? 40 : Screen.lineHeight;
		int _y;
		int newIndex;
		if (GameCanvas.pointerReleased) {
			offsetSaved = false;
			// A release within 10 px of the press point counts as a tap, not a drag.
			if (Math.abs(GameCanvas.pointerStartY - GameCanvas.pointerY) < 10) {
				_y = 25 + Screen.lineHeight;
				// Maps the tap to a row: target 0, pointer y 85, lineHeight 20 gives (0 + 85 - 45)
				// / 20 = 2.
				newIndex = (targetScroll + GameCanvas.pointerY - _y) / hh;
				
				// Tapping the row that is already selected runs its command before the selection
				// is clamped.
				if (newIndex == selectedIndex) {
					if (this.leftCommand != null) {
						this.leftCommand.action.run();
					} else if (this.rightCommand != null) {
						this.rightCommand.action.run();
					}
				}
				
				selectedIndex = newIndex;
				
				if (selectedIndex < 0) {
					selectedIndex = 0;
				}
				
				if (selectedIndex >= items.size()) {
					selectedIndex = items.size() - 1;
				}
			}
		}

		if (dirty)
		{
			// Keeps the selection about two rows above the vertical middle, clamped to the scroll
			// range.
			targetScroll = selectedIndex * hh - (GameCanvas.halfHeight - (hh << 1));
			if (targetScroll > maxScroll) {
				targetScroll = maxScroll;
			}
			if (targetScroll < 0) {
				targetScroll = 0;
			}
			if (selectedIndex == items.size() - 1 || selectedIndex == 0) {
				scrollOffset = targetScroll;
			}
		}
	}
	
	public static void setItems(Vector m_pItems) {
		// Keeps the menu list's entries for paint, which reads the menu's selected entry.
		menuEntries = MenuListScreen.instance.entries;
		items = m_pItems;

		int hh = GameCanvas.isRim ? 40 : Screen.lineHeight;
		int estY = GameCanvas.isRim ? 5 : 0;

		// Example: 10 rows of 20 px on a 320 px screen with lineHeight 20 gives 200 - 240 = -40.
		maxScroll = items.size() * hh - (GameCanvas.screenHeight - (Screen.lineHeight << 2) - estY);
	}
	
	static void startDownload(DownloadListScreen screen) {
		GameCanvas.showInfoDialog(Strings.doneMessage());
		Analytics.getInstance().requestItem(screen.category);
	}
	
	static void cancelDownload(DownloadListScreen screen) {
		Analytics.getInstance().cancel();
		GameCanvas.showCancelDialog(Strings.doneMessage());
	}
	
	/**
	 * The icon images are loaded again only by cinitclone.
	 */
	public static void clears() {
		instance = null;
		itemIcons = null;
		badgeIcon = null;
		statusText = null;
		items = null;
		selectedIndex = 0;
		targetScroll = 0;
		scrollOffset = 0;
		scrollVelocity = 0;
		scrollDelta = 0;
		maxScroll = 0;
		animating = false;
		headerVisible = false;
		menuEntries = null;
	}
}
