/*
 * Asks for confirmation to buy the selected shop item for its rentPrice in the second currency; a
 * yes runs EquipConfirmAction.
 */
package app.ui;

import app.ui.coreLG.GameCanvas;

public final class EquipPromptAction implements Action {
    final GameScene owner;

    EquipPromptAction(final GameScene owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        GameCanvas.showYesNoDialog(new StringBuffer().append(Strings.purchasePrompt()).append(this.owner.selectedItem.rentPrice).append(Strings.secondCurrencyUnit()).toString(), new EquipConfirmAction(this));
    }
}
