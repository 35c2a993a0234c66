/*
 * Reads the first code from the shared options input. An empty field raises an OK dialog that
 * restores the options popup. A gift code is sent right away. Other cards reopen the input with
 * the second label and chain to the confirm action. The codes array is shared with that action,
 * which fills in index 1.
 */
package app.ui;

import app.ui.coreLG.GameCanvas;

public final class RedeemCardAction implements Action {
    private final String[] codes;
    private final String card;
    private final String[] labels;

    RedeemCardAction(PaymentScreen owner, String[] codes, String card, String[] labels) {
        this.codes = codes;
        this.card = card;
        this.labels = labels;
    }

    public final void run() {
        if (GameCanvas.options.input.getText().equals("")) {
            GameCanvas.showOkDialog(Strings.emptyFirstField(), new ResetPanelAction(this));
            return;
        }
        this.codes[0] = GameCanvas.options.input.getText();
        // a gift code needs only one input, other cards ask for a second one
        if (this.card.equals(" giftcode")) {
            Analytics.getInstance().redeemCard(this.card, this.codes[0], "");
            GameCanvas.showMessage(Strings.pleaseWait());
        } else {
            // Cancelling closes the popup through ReloadAction.
            GameCanvas.options.show(this.labels[1], new RedeemCardConfirmAction(this, this.codes, this.card), new ReloadAction(this), 1);
            GameCanvas.popup = GameCanvas.options;
        }
    }
}
