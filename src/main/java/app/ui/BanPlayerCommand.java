package app.ui;

import app.ui.coreLG.GameCanvas;

public final class BanPlayerCommand implements Action {
   private final ListEntry2 player;

   BanPlayerCommand(PlayerSelectMenuCommand menu, ListEntry2 player) {
      this.player = player;
   }

   public final void run() {
      NetManager.getInstance().banPlayer(this.player.slot);
      // The dialog text is the ban prefix, a space, and the player's name.
      GameCanvas.showCancelDialog(Strings.banPrefix() + " " + this.player.name);
   }
}
