/*
 * Closes the current popup on the shared canvas and nothing else.
 */
package app.ui;

import app.ui.coreLG.GameCanvas;

public final class ReconnectAction2 implements Action {
    ReconnectAction2(PaymentScreen owner) {
    }

    public final void run() {
        GameCanvas.closePopup();
    }
}
