/*
 * Calls Analytics.leaveGame and then shows a cancel dialog with the lobby title string.
 */
package app.ui;

import app.ui.coreLG.GameCanvas;

public final class LeaveGameCommand implements Action {

   LeaveGameCommand(ImageBank2 lobby) {
   }

   public final void run() {
      Analytics.getInstance().leaveGame();
      GameCanvas.showCancelDialog(Strings.lobbyTitle());
   }
}
