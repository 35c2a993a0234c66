/*
 * Passes the chosen entry's id to Analytics.selectSlot, then shows a cancel dialog with the lobby
 * title string.
 */
package app.ui;

import app.ui.coreLG.GameCanvas;

public final class PlayerActionCommand implements Action {
   private final Captions player;

   PlayerActionCommand(ImageBank2 lobby, Captions player) {
      this.player = player;
   }

   public final void run() {
      Analytics.getInstance().selectSlot(this.player.id);
      GameCanvas.showCancelDialog(Strings.lobbyTitle());
   }
}
