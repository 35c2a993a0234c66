/*
 * Cancel action for the message dialog; it closes the popup and ignores its constructor argument.
 */
package app.ui;

import app.ui.coreLG.GameCanvas;

public final class ReturnToMenuAction implements Action {

    ReturnToMenuAction(RequestDialogAction requestDialog) {
    }

    public final void run() {
        GameCanvas.closePopup();
    }
}
