/*
 * Refuses to start, showing a message, when the lobby's bonus exceeds the local player's coins; an
 * equal amount is enough. Otherwise it shows a starting dialog, sends the wheel items and only
 * then calls startBattle.
 */
package app.ui;

import app.ui.coreLG.GameCanvas;
import app.ui.coreLG.TerrainMidlet;

public final class StartBattleCommand implements Action {
   private ImageBank2 lobby;

   StartBattleCommand(ImageBank2 lobby) {
      this.lobby = lobby;
   }

   public final void run() {
      if(ImageBank2.getBonus(this.lobby) > TerrainMidlet.player.coins) {
         GameCanvas.showMessage(Strings.notEnoughGoldStart());
         return;
         
      }
       GameCanvas.showCancelDialog(Strings.startingMessage());

            Analytics.getInstance().sendItems(this.lobby.wheelValues);
            Analytics.getInstance().startBattle();
      
   }
}
