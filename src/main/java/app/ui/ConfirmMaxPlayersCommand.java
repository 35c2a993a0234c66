package app.ui;

import app.ui.coreLG.GameCanvas;
import app.ui.coreLG.TerrainMidlet;

public final class ConfirmMaxPlayersCommand implements Action {
   private SetMaxPlayersCommand parent;

   ConfirmMaxPlayersCommand(SetMaxPlayersCommand parent) {
      this.parent = parent;
   }

   public final void run() {
      int value;
      try {
         // Non-numeric or negative input returns and leaves the input open.
         value = Integer.parseInt(GameCanvas.options.input.getText());
         if(value < 0) {
            return;
         }
      } catch (Exception ex) {
         return;
      }

      GameCanvas.closePopup();
      // Values above the local coins are refused and the coin count is shown. An accepted value
      // clears ready on every slot.
      if(value > TerrainMidlet.player.coins) {
         GameCanvas.showMessage(Strings.maxPlayersExceeded() + TerrainMidlet.player.coins);
      } else {
         Analytics.getInstance().setMaxPlayers(value);

         for(int i = 0; i < this.parent.menu.menu.lobby.slots.size(); ++i) {
            ((Captions)this.parent.menu.menu.lobby.slots.elementAt(i)).ready = false;
         }

      }
   }
}
