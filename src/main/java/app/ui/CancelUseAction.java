/*
 * Closes the use confirmation and clears every slot's selected flag and count through
 * resetSelection.
 */
package app.ui;

import app.ui.coreLG.GameCanvas;

public final class CancelUseAction implements Action {

    CancelUseAction(ItemMenu menu) {
        owner = menu;
    }

    public final void run() {
        GameCanvas.closePopup();
        owner.resetSelection();
    }

    private ItemMenu owner;
}
