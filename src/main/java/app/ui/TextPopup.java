/*
 * A popup that shows wrapped message text above its commands. setMessage fills the lines and the
 * three commands, and paint grows the panel upward as the line count rises. paint needs setMessage
 * to have filled lines first.
 */
package app.ui;

import app.ui.coreLG.GameCanvas;

import javax.microedition.lcdui.Graphics;

public final class TextPopup extends Popup {

    private String lines[];

    public final void setMessage(String message, MenuCommand left, MenuCommand right, MenuCommand center)
    {
        // When bchat returns true, the call changes nothing, so the previous lines and commands
        // stay in place.
        if (ChatFilter.getInstance().bchat(message))
        return;

        // Text is wrapped to 50 px less than the screen width.
        lines = TextRenderer.instance.wrap(message, GameCanvas.screenWidth - 50);
        leftCommand = left;
        rightCommand = right;
        centerCommand = center;
    }

    public final void paint(Graphics g) {
        int yTrans = 0;
        int sl = 0;
        // Resets both translations to zero so the popup is drawn in screen coordinates.
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        if (GameCanvas.screenHeight < 200) {
            yTrans += 10;
        }
        if (lines.length > 3)
            sl = lines.length - 3 << 3;
        Screen.drawPanel(8, (GameCanvas.screenHeight - 112) - sl, GameCanvas.screenWidth - 16, 69 + (sl << 1), g);
        // Centres the text block near 70 px above the bottom, 10 px lower on screens shorter than
        // 200 px.
        int y = ((GameCanvas.screenHeight - 20 - 50) + yTrans) - (lines.length * TextRenderer.instance.getHeight() >> 1);
        for (int i = 0; i < lines.length; i++) {
            TextRenderer.instance.drawString(g, lines[i], GameCanvas.halfWidth, y - 10, 2);
            y += TextRenderer.instance.getHeight();
        }

        // The superclass paints after the text, so its drawing sits on top.
        super.paint(g);
    }
}
