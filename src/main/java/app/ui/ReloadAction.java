/*
 * Cancels card entry by closing the current popup on the canvas.
 */
package app.ui;

import app.ui.coreLG.GameCanvas;

public final class ReloadAction implements Action {
    ReloadAction(RedeemCardAction owner) {
    }

    public final void run() {
        GameCanvas.closePopup();
    }
}
