/*
 * Closes the open popup when OK is chosen in the item dialog.
 */
package app.ui;

import app.ui.coreLG.GameCanvas;

public final class DismissAction2 implements Action {
    DismissAction2(ItemOpenAction itemOpen) {
    }

    public final void run() {
        GameCanvas.closePopup();
    }
}
