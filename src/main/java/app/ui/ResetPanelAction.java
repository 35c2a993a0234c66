/*
 * Puts the options popup back so the first code can be retyped.
 */
package app.ui;

import app.ui.coreLG.GameCanvas;

public final class ResetPanelAction implements Action {
    ResetPanelAction(RedeemCardAction owner) {
    }

    public final void run() {
        GameCanvas.popup = GameCanvas.options;
    }
}
