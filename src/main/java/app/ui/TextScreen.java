/*
 * Shows a full-screen text page. prepare wraps textToShow to the screen width minus 30 and sets a
 * close command back to the main menu plus a download command. paint draws the wrapped lines
 * centered, 20 pixels apart from y 30, so the third line lands at y 70; until prepare runs, lines
 * is null and only the background and base screen are drawn.
 */
package app.ui;

import app.ui.coreLG.GameCanvas;

import javax.microedition.lcdui.Graphics;

public final class TextScreen extends Screen
{
    public static TextScreen instance;
    public static String textToShow;
    public static String title;
    private static String[] lines;

    public final void prepare()
    {
        lines = TextRenderer.font.wrap(textToShow, GameCanvas.screenWidth - 30);
        rightCommand = new MenuCommand(Strings.closeText(), new OpenTextAction(this));
        leftCommand = new MenuCommand("Tải game", new DownloadGameAction(this));
    }

    public final void paint(Graphics g)
    {
        Background.draw(g);

        if(lines != null)
        {
            for(int i = 0; i < lines.length; i++)
            {
                TextRenderer.font.drawString(g, lines[i], GameCanvas.screenWidth / 2, 30 + i * 20, 2);
            }
        }

        super.paint(g);
    }

    public final void update() {}
    public static void cinitclone() {}

    public static void clears()
    {
        instance = null;
        textToShow = null;
        title = null;
        lines = null;
    }

    static
    {
        Static.regClass(5);
        cinitclone();
    }
}
