/*
 * Second step of card redemption: reads the second code into the shared array and sends both
 * codes. An empty field shows a dialog that brings the input popup back.
 */
package app.ui;

import app.ui.coreLG.GameCanvas;

public final class RedeemCardConfirmAction implements Action {
    private final String[] codes;
    private final String card;

    RedeemCardConfirmAction(RedeemCardAction owner, String[] codes, String card) {
        this.codes = codes;
        this.card = card;
    }

    public final void run() {
        if (GameCanvas.options.input.getText().equals("")) {
            GameCanvas.showOkDialog(Strings.emptySecondField(), new ResetToHomeAction(this));
            return;
        }
        this.codes[1] = GameCanvas.options.input.getText();
        Analytics.getInstance().redeemCard(this.card, this.codes[0], this.codes[1]);
        GameCanvas.showMessage(Strings.pleaseWait());
    }
}
