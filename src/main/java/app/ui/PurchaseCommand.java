/*
 * Acts only while the lobby's waitTicks is 0. When the local entry is not ready, it checks coins
 * against the bonus, sets waitTicks to 30, and sends the wheel items before sendPurchase(true).
 * When the entry is ready, only the dialog and sendPurchase(false) happen.
 */
package app.ui;

import app.ui.coreLG.GameCanvas;
import app.ui.coreLG.TerrainMidlet;

public final class PurchaseCommand implements Action {
   private ImageBank2 lobby;

   PurchaseCommand(ImageBank2 lobby) {
      this.lobby = lobby;
   }

   public final void run() {
      if(this.lobby.waitTicks == 0) {
         // Buying applies when the local entry is not ready; otherwise only sendPurchase(false)
         // goes out.
         boolean buying = !((Captions)this.lobby.slots.elementAt(ImageBank2.getMyIndex(this.lobby))).ready;
         if(buying) {
            // Fewer coins than the bonus aborts with a message, for example 40 against 50; an
            // equal amount passes.
            if(TerrainMidlet.player.coins < ImageBank2.getBonus(this.lobby)) {
               GameCanvas.showMessage(Strings.notEnoughGold());
               return;
            }

            // A nonzero waitTicks blocks further runs until it is back at 0.
            this.lobby.waitTicks = 30;
         }

         GameCanvas.showCancelDialog(Strings.purchased());
         if(buying) {
            Analytics.getInstance().sendItems(this.lobby.wheelValues);
         }

         Analytics.getInstance().sendPurchase(buying);
      }
   }
}
