/*
 * Closes the open popup when the rename prompt is cancelled.
 */
package app.ui;

import app.ui.coreLG.GameCanvas;

public final class CancelAction implements Action {
    CancelAction(RenameItemAction renameItem) {
    }

    public final void run() {
        GameCanvas.closePopup();
    }
}
