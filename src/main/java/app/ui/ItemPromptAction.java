/*
 * Asks for confirmation to buy the selected shop item for its price in the first currency; a yes
 * runs SellConfirmAction.
 */
package app.ui;

import app.ui.coreLG.GameCanvas;

public final class ItemPromptAction implements Action {
    final GameScene owner;

    ItemPromptAction(final GameScene owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        GameCanvas.showYesNoDialog(new StringBuffer().append(Strings.purchasePrompt()).append(this.owner.selectedItem.price).append(Strings.firstCurrencyUnit()).toString(), new SellConfirmAction(this));
    }
}
