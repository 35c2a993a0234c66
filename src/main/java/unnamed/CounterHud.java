/*
 * HUD element that shows a coin count in a rounded badge near the top right of the screen, beside
 * an icon. The constructor fills a shared two-slot icon array from GameScreen.msgImages, and
 * clears releases that array.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import coreLG.GameCanvas;

public final class CounterHud extends HudElement
{    
    public static Image[] icons;
    public int coinCount;

    public static void initStatics()
    {
    }
    public CounterHud()
    {
            if (CounterHud.icons == null)
            {
                CounterHud.icons = new Image[2];
            }
            CounterHud.icons[0] = GameScreen.msgImages[0];
            CounterHud.icons[1] = GameScreen.msgImages[1];
    }
    static
    {
        Static.regClass(35);
        initStatics();
    }
    
    public final void update()
    {
       
    }

    public final void render(Graphics g)
    {
        // Undo any translation and reset the clip so the badge is placed in plain screen
        // coordinates whatever state the caller left.
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        int baseY = 5;
        g.setClip(0, 0, GameCanvas.width, GameCanvas.height);        
        g.setColor(0xD9E1F1);
        g.fillRoundRect(GameCanvas.width - 60, baseY, 34, 20, 6, 6);
        g.setColor(0x4772D5);
        g.fillRect(GameCanvas.width - 60 + 2, baseY + 2, 30, 16);
        g.drawImage(CounterHud.icons[0], GameCanvas.width - 60 + 4, baseY + 4, 0);
        Fonts.defaultFont.drawString(g, String.valueOf(this.coinCount), GameCanvas.width - 60 + 24 + 4, baseY + 4, 2);
    }
    public static void clears()
    {
        CounterHud.icons = null;
    }

}
