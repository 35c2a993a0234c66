package app.ui;

import javax.microedition.lcdui.Graphics;

import app.ui.coreLG.GameCanvas;

/**
 * Screen that draws the screen it was entered from and a titled box over it,
 * sliding in from the left when entered
 */
public class BaseScreen extends Screen {

    /** Animation step counter (0-4) */
    private int slideStep;
    /** True during animation, false after complete */
    public boolean sliding;
    public int extraValue;
    /** Box X position */
    public int boxX;
    /** Box Y position */
    public int menuY;
    /** Box height */
    public int textY;
    /** Box title text */
    public String title;
    /** Box size step */
    public int fontSize = 4;
    /** Panel width computed from the size step */
    public int width;
    /** Target and current horizontal offset of the box */
    public int offsetX;
    public int slideX;

    public final void updateLayout() {
        // Example: size 4 gives 4*32+56 = 184.
        width = (fontSize << 5) + 56;
    }

    @Override
    public void paint(final Graphics g) {
        // The screen behind is painted first and the box drawn over it.
        previousScreen.paint(g);

        // The translation is not undone here, so the box and anything drawn after it are shifted
        // by slideX.
        g.translate(slideX, 0);

        Screen.drawBox(g, menuY, fontSize, textY, title);
    }

    public final void paintCommands(Graphics g) {
        // Runs only Screen's paint, without the previous screen and the box.
        super.paint(g);
    }

    /** Starts the slide out; update then shows the previous screen. */
    public void close() {
        sliding = true;
    }

    /** Moves slideX half way to offsetX. */
    final void beginUpdate() {
        if (slideX != offsetX) {
            // The step halves and rounds toward zero. Once the gap is 1 it would be 0, so the rest
            // is jumped. From -240: -120, -60, -30, -15, -8, -4, -2, -1, 0.
            int step = (offsetX - slideX) / 2;
            slideX += step == 0 ? offsetX - slideX : step;
        }
    }

    @Override
    public void update() {
        beginUpdate();
        // The previous screen keeps updating, so it stays animated behind the box.
        previousScreen.update();

        // Offset is held at minus the screen width for five updates, then the previous screen is
        // shown directly.
        if (sliding) {
            offsetX = -GameCanvas.screenWidth;
            if (++slideStep == 5) {
                slideStep = 0;
                sliding = false;
                // Clears the current scene before showing the previous screen, so show starts from
                // no active scene.
                GameCanvas.scene = null;
                previousScreen.onShow();
            }
        }
    }

    @Override
    public void onEnter(final Screen s) {
        // Starts fully off-screen to the left.
        slideX = -GameCanvas.screenWidth;
        offsetX = 0;
        super.onEnter(s);
    }
}
