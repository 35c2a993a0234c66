/*
 * Puts the options popup back after the empty-field dialog so the second code can be retyped.
 */
package app.ui;

import app.ui.coreLG.GameCanvas;

public final class ResetToHomeAction implements Action {
    ResetToHomeAction(RedeemCardConfirmAction owner) {
    }

    public final void run() {
        GameCanvas.popup = GameCanvas.options;
    }
}
