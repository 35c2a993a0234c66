/*
 * Closes the current popup through GameCanvas.
 */
package app.ui;

import app.ui.coreLG.GameCanvas;

public final class ReturnToMainAction2 implements Action {

    ReturnToMainAction2(NetworkSetupAction action) {
    }

    public void run() {
        GameCanvas.closePopup();
    }
}
