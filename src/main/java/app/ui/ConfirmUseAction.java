/*
 * Confirms the use dialog by sending an item request with code 1 and no keys or counts, then
 * clears the grid selection and closes the popup.
 */
package app.ui;

import app.ui.coreLG.GameCanvas;

public final class ConfirmUseAction implements Action {

    ConfirmUseAction(ItemMenu menu) {
        owner = menu;
    }

    public final void run() {
        Analytics.getInstance().sendItemRequest((byte) 1, (byte) -1, null, null);

        owner.resetSelection();
        GameCanvas.closePopup();
    }

    private ItemMenu owner;
}
