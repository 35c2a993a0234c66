/*
 * Builds the gem price confirmation from the selected item's rentPrice and opens a yes/no dialog
 * whose yes runs CountConfirmCallback.
 */
package app.ui;

import app.ui.coreLG.GameCanvas;

public final class CountSelectCallback
implements Action
{
  final ItemGridScreen owner;

  CountSelectCallback(ItemGridScreen ItemGridScreenRef)
  {
    this.owner = ItemGridScreenRef;
  }
  public final void run()
  {
    String message;
    // Stackable items show rentPrice times the popup amount; for example, 5 gems with amount 4
    // shows 20.
    if (this.owner.getSelectedItem().stackable)
      message = Strings.confirmPricePrefix() + this.owner.selectedItem.rentPrice * this.owner.amount + " " + Strings.gemUnit();
    else
      message = Strings.confirmPricePrefix() + this.owner.selectedItem.rentPrice + " " + Strings.gemUnit();
    GameCanvas.showYesNoDialog(message, new CountConfirmCallback(this));
  }
}
