/*
 * Builds the gold price confirmation for the grid's selected item and opens a yes/no dialog whose
 * yes runs AmountConfirmCallback.
 */
package app.ui;

import app.ui.coreLG.GameCanvas;

public final class AmountSelectCallback
implements Action
{
  final ItemGridScreen owner;

  AmountSelectCallback(ItemGridScreen ItemGridScreenRef)
  {
    this.owner = ItemGridScreenRef;
  }
  public final void run()
  {
    String message;
    // Stackable items show the price times the popup amount; for example, price 50 with amount 3
    // shows 150. Other items show the single price.
    if (this.owner.getSelectedItem().stackable)
      message = Strings.confirmPricePrefix() + this.owner.selectedItem.price * this.owner.amount + " " + Strings.goldUnit();
    else
      message = Strings.confirmPricePrefix() + this.owner.selectedItem.price + " " + Strings.goldUnit();
    GameCanvas.showYesNoDialog(message, new AmountConfirmCallback(this));
  }
}
