package app.ui;

import app.ui.coreLG.GameCanvas;

public final class PlayerActionCommand implements Action {
   private final ListEntry2 player;

   PlayerActionCommand(ImageBank2 lobby, ListEntry2 player) {
      this.player = player;
   }

   /**
    * Asks the server to select this slot, then shows the cancelable lobby dialog.
    */
   public final void run() {
      NetManager.getInstance().selectSlot(this.player.slot);
      GameCanvas.showCancelDialog(Strings.lobbyTitle());
   }
}
