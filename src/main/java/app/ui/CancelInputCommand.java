/*
 * Closes the current popup; it is the cancel action of the maximum-players prompt opened by
 * SetMaxPlayersCommand.
 */
package app.ui;

import app.ui.coreLG.GameCanvas;

public final class CancelInputCommand implements Action {

   CancelInputCommand(SetMaxPlayersCommand parent) {
   }

   public final void run() {
      GameCanvas.closePopup();
   }
}
