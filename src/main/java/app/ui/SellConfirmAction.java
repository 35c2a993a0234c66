package app.ui;

import app.ui.coreLG.GameCanvas;

public final class SellConfirmAction implements Action {
    private ItemPromptAction owner;
    SellConfirmAction(final ItemPromptAction owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        GameCanvas.showMessage(Strings.pleaseWaitMessage());
        // Sends 0 as the last argument, pairing it with the price prompt. id is narrowed to
        // short, so ids above 32767 wrap.
        Analytics.getInstance().sendEquipRequest((byte)0, null, this.owner.owner.getSelectedItem().id, (byte)0);
    }
}
