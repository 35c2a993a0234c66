package app.ui;

import app.ui.coreLG.GameCanvas;

public final class KickPlayerCommand implements Action {
   private final Captions player;

   KickPlayerCommand(KickPlayerMenuCommand menu, Captions player) {
      this.player = player;
   }

   public final void run() {
      // A player who is ready cannot be kicked; a message is shown instead.
      if(this.player.ready) {
         GameCanvas.showMessage(Strings.kickNotAllowed());
      } else {
         Analytics.getInstance().kickPlayer(this.player.id);
      }
   }
}
