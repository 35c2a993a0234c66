package app.ui;

import app.ui.coreLG.GameCanvas;

import javax.microedition.lcdui.Graphics;

/**
 * An element that the canvas loop updates and paints on top of the scene each frame while it is in
 * GameCanvas.updatables.
 */
public abstract class Updatable {

    public abstract void update();

    public abstract void paint(Graphics g);

    /** Adds this element to the canvas loop. */
    public void register() {
        // Nothing checks for duplicates: registering twice adds the element twice, so it is
        // updated and painted twice per frame.
        GameCanvas.updatables.addElement(this);
    }

    /**
     * show calls showOnlyFirst, which calls register; a subclass may override any step of this
     * chain.
     */
    public void showOnlyFirst() {
        register();
    }

    public void show() {
        showOnlyFirst();
    }
}
