/*
 * Answers no on the special-item dialog by leaving the buy unconfirmed and closing the popup.
 */
package app.ui;

import app.ui.coreLG.GameCanvas;

public final class ConfirmNoAction implements Action {
    private BuyListener owner;

    ConfirmNoAction(BuyListener owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        this.owner.owner.confirming = false;
        GameCanvas.closePopup();
    }
}
