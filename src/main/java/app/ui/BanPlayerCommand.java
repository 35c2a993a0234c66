/*
 * Menu action that sends a ban for one chosen lobby entry's id to Analytics and then shows a
 * cancel dialog naming that entry.
 */
package app.ui;

import app.ui.coreLG.GameCanvas;

public final class BanPlayerCommand implements Action {
   private final Captions player;

   BanPlayerCommand(PlayerSelectMenuCommand menu, Captions player) {
      this.player = player;
   }

   public final void run() {
      Analytics.getInstance().banPlayer(this.player.id);
      GameCanvas.showCancelDialog(Strings.banPrefix() + " " + this.player.name);
   }
}
