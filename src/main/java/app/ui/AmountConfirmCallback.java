/*
 * Final step of a gold purchase: shows a request-sent notice, clears the selected slot's count,
 * and sends a trade request with the item id and chosen amount.
 */
package app.ui;

import app.ui.coreLG.GameCanvas;

public final class AmountConfirmCallback
implements Action
{
  private AmountSelectCallback owner;

  AmountConfirmCallback(AmountSelectCallback AmountSelectCallbackRef)
  {
    this.owner = AmountSelectCallbackRef;
  }
  public final void run()
  {
    GameCanvas.showMessage(Strings.requestSentMessage());
    this.owner.owner.getSelectedItem().count = 0;
    // The second byte 0 marks the gold path. CountConfirmCallback sends 1 for gems.
    Analytics.getInstance().sendTrade((byte)1, (byte)0, (byte)this.owner.owner.getSelectedItem().id, (byte)this.owner.owner.amount);
  }
}
