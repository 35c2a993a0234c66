/*
 * Closes the drop confirmation and moves the cursor back to the first slot, leaving the selections
 * untouched.
 */
package app.ui;

import app.ui.coreLG.GameCanvas;

public final class CancelDropAction implements Action {

    CancelDropAction(ItemMenu menu) {
        owner = menu;
    }

    public final void run() {
        GameCanvas.closePopup();
        owner.selectedIndex = 0;
    }

    private ItemMenu owner;
}
