/*
 * Answers yes on the special-item dialog by marking the buy confirmed, closing the popup and
 * running the left command's action again.
 */
package app.ui;

import app.ui.coreLG.GameCanvas;

public final class ConfirmYesAction implements Action {
    private BuyListener owner;

    ConfirmYesAction(BuyListener owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        this.owner.owner.confirming = true;
        GameCanvas.closePopup();
        this.owner.owner.leftCommand.action.run();
    }
}
