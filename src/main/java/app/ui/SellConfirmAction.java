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
        // Sends 0 as the last argument, pairing it with the price prompt. itemId is narrowed to
        // short, so ids above 32767 wrap.
        NetManager.getInstance().sendItemAction((byte)0, null, (short)this.owner.owner.getSelectedItem().itemId, (byte)0);
    }
}
