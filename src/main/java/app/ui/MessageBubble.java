/*
 * Timed speech bubble. show wraps the text to 60 px, sizes a box ending just above the given point
 * and registers the bubble for updates. update counts down and removes it from
 * GameCanvas.updatables when the count reaches zero. paint draws the yellow box, its outline, the
 * tail image and centred lines.
 */
package app.ui;

import app.ui.coreLG.GameCanvas;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MessageBubble extends Updatable
{
    private int x;
    private int y;
    private int left;
    private int top;
    private int width;
    private int height;
    private static Image bubbleImage;
    private int timeLeft;
    private String[] lines;

    public MessageBubble()
    {
        width = 60;
    }

    public final void show(int ticks, int cx, int cy, String text)
    {
        lines = TextRenderer.wrapper.wrap(text, width);
        // Each line takes 10 px plus 4 px padding; for example, 3 lines give 34 px. The box ends
        // at y, so it always sits above the anchor.
        height = 10 * lines.length + 4;
        x = cx - 2;
        y = cy - 4;
        left = x - width / 2;
        top = y - height;
        timeLeft = ticks;
        super.register();
    }

    public final void update()
    {
        // A tick count of 0 or less never counts down, so such a bubble stays registered.
        if (timeLeft > 0)
        {
            timeLeft--;
            if (timeLeft == 0)
            {
                GameCanvas.updatables.removeElement(this);
            }
        }
    }

    public final void paint(Graphics g)
    {
        g.setColor(16711553);
        g.fillRect(left, top, width, height);
        g.setColor(0);
        g.drawRect(left, top, width, height);
        g.drawImage(bubbleImage, x, y, 0);
        int drawY = top + 2;
        for (int i = 0; i < lines.length; i++)
        {
            TextRenderer.bubbleFont.drawString(g, lines[i], left + width / 2, drawY, 2);
            drawY += 10;
        }
    }

    static
    {
        // Registers the class and copies the chat image as the bubble tail.
        Static.regClass(50); cinitclone();
    }

    public static void cinitclone()
    {
        bubbleImage = BattleScreen.chatImage;
    }

    /**
     * cinitclone rebinds the image after this.
     */
    public static void clears()
    {
        bubbleImage = null;
    }
}
