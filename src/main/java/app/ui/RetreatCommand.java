/*
 * Calls Analytics.retreat and then shows a cancel dialog with the lobby title string.
 */
package app.ui;

import app.ui.coreLG.GameCanvas;

public final class RetreatCommand implements Action {

   RetreatCommand(ImageBank2 lobby) {
   }

   public final void run() {
      Analytics.getInstance().retreat();
      GameCanvas.showCancelDialog(Strings.lobbyTitle());
   }
}
