/*
 * Opens the shared options input with the max-players prompt, ConfirmMaxPlayersCommand and a
 * cancel action, and makes it the current popup.
 */
package app.ui;

import app.ui.coreLG.GameCanvas;

public final class SetMaxPlayersCommand implements Action {
   /**
    * Read by ConfirmMaxPlayersCommand to reach the lobby slots.
    */
   final RoomOptionsMenuCommand menu;

   SetMaxPlayersCommand(RoomOptionsMenuCommand menu) {
      this.menu = menu;
   }

   public final void run() {
      GameCanvas.options.show(Strings.maxPlayersPrompt(), new ConfirmMaxPlayersCommand(this), new CancelInputCommand(this), 1);
      GameCanvas.popup = GameCanvas.options;
   }
}
