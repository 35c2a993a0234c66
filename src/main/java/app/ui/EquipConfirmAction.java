package app.ui;

import app.ui.coreLG.GameCanvas;

public final class EquipConfirmAction implements Action {
    private EquipPromptAction owner;
    EquipConfirmAction(final EquipPromptAction owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        GameCanvas.showMessage(Strings.pleaseWaitMessage());
        // Sends 1 as the last argument, pairing it with the rentPrice prompt. id is narrowed
        // to short, the same as in the price path.
        Analytics.getInstance().sendEquipRequest((byte)0, null, this.owner.owner.getSelectedItem().id, (byte)1);
    }
}
