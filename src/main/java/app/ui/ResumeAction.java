/*
 * Closes the open popup through GameCanvas; the constructor's argument is ignored.
 */
package app.ui;

import app.ui.coreLG.GameCanvas;

public final class ResumeAction implements Action {
    ResumeAction(ShowSettingDialog menu) {
    }

    @Override
    public final void run() {
        GameCanvas.closePopup();
    }
}
