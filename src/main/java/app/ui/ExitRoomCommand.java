/*
 * Calls Analytics.sendInvite with true and -1, then shows a message carrying the lobby title
 * string.
 */
package app.ui;

import app.ui.coreLG.GameCanvas;

public final class ExitRoomCommand implements Action {

   ExitRoomCommand(ImageBank2 lobby) {
   }

   public final void run() {
      Analytics.getInstance().sendInvite(true, -1);
      GameCanvas.showMessage(Strings.lobbyTitle());
   }
}
