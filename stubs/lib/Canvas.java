/*
 * Stand-in for the runtime layer "lib" that the game was converted against (no registry serves it).
 * A MIDP Canvas whose paint and key callbacks hand on to the converted names the game declares.
 */
package lib;

import javax.microedition.lcdui.Graphics;

public abstract class Canvas extends javax.microedition.lcdui.Canvas {

    protected abstract void PAINT(Graphics g);

    public abstract void leyPressed(int keyCode);

    public abstract void leyReleased(int keyCode);

    protected final void paint(Graphics g) {
        PAINT(g);
    }

    protected final void keyPressed(int keyCode) {
        leyPressed(keyCode);
    }

    protected final void keyReleased(int keyCode) {
        leyReleased(keyCode);
    }
}
