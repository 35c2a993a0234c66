/*
 * Sizes a pop-up command list from its labels and sets its resting and starting positions. Rows
 * are 30 pixels tall with a pointer and 24 without.
 */
package app.ui;

import java.util.Vector;

import app.ui.coreLG.GameCanvas;

public final class ListMenu {
    public Vector items;
    public int selected;
    public int targetY;
    public int currentY;
    public boolean open;
    private int width;
    public int height;

    public final void setItems(final Vector items) {
        final byte b = (byte)(GameCanvas.hasPointer ? 30 : 24);
        this.items = items;
        this.width = 0;
        this.height = 0;
        for (int i = 0; i < items.size(); ++i) {
            int width;
            if ((width = TextRenderer.fontWide.getWidth(((MenuCommand) items.elementAt(i)).label)) > this.width) {
                this.width = width;
            }
            this.height += b;
        }
        // Width is the widest label plus 10, with a minimum of 100. Height adds 4 to the rows, so
        // three rows without a pointer give 76.
        if ((this.width += 10) < 100) {
            this.width = 100;
        }
        this.height += 4;
        // The menu rests centred vertically and starts just above the bottom edge.
        this.targetY = GameCanvas.screenHeight - this.height >> 1;
        this.currentY = GameCanvas.screenHeight - 24;
        this.open = true;
        this.selected = 0;
    }
}
