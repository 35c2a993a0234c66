package app.ui;

import javax.microedition.lcdui.Graphics;

import app.ui.coreLG.GameCanvas;

/**
 * Screen that draws an attached screen and a text label,
 * sliding in from the left when shown
 */
public class TransitionPanel extends Screen {

    /** Animation step counter (0-4) */
    private int slideStep;
    /** True during animation, false after complete */
    public boolean sliding;
    public int extraValue;
    /** Text label X position */
    public int textX;
    /** Text label Y position */
    public int textY;
    /** Display label text */
    public String label;
    /** Font size for the label */
    public int fontSize = 4;
    /** Panel width computed from the font size */
    public int width;

    public final void updateLayout() {
        // Example: font size 4 gives 4*32+56 = 184.
        width = (fontSize << 5) + 56;
    }

    @Override
    public void draw(final Graphics g) {
        screen.draw(g);

        // The translation is not undone here, so the label and anything drawn after it are shifted
        // by slideX.
        g.translate(slideX, 0);

        Screen.drawLabel(g, textX, fontSize, textY, label);
    }

    public final void drawBase(Graphics g) {
        super.draw(g);
    }

    @Override
    public void update() {
        beginUpdate();
        screen.update();

        // Offset is held at minus the screen width for five updates, then the attached screen is
        // shown directly.
        if (sliding) {
            offsetX = -GameCanvas.screenWidth;
            if (++slideStep == 5) {
                slideStep = 0;
                sliding = false;
                // Clears the current scene before showing the attached screen, so show starts from
                // no active scene.
                GameCanvas.scene = null;
                screen.show();
            }
        }
    }

    public void attach(final Screen s) {
        screen = s;
        // Starts fully off-screen to the left.
        slideX = -GameCanvas.screenWidth;
        offsetX = 0;
        super.show();
    }
}
