/*
 * Final step of a gem purchase: shows a request-sent notice, clears the selected slot's count and
 * sends the trade request.
 */
package app.ui;

import app.ui.coreLG.GameCanvas;

public final class CountConfirmCallback
implements Action
{
  private CountSelectCallback owner;

  CountConfirmCallback(CountSelectCallback CountSelectCallbackRef)
  {
    this.owner = CountSelectCallbackRef;
  }
  public final void run()
  {
    GameCanvas.showMessage(Strings.requestSentMessage());
    this.owner.owner.getSelectedItem().count = 0;
    // The second byte 1 marks the gem path. AmountConfirmCallback sends 0.
    Analytics.getInstance().sendTrade((byte)1, (byte)1, (byte)this.owner.owner.getSelectedItem().id, (byte)this.owner.owner.amount);
  }
}
