/*
 * Opens the shared options input popup with the room-name label, a confirm action and a cancel
 * action, and makes it the current popup.
 */
package app.ui;

import app.ui.coreLG.GameCanvas;

public final class RoomNameInputCommand implements Action {

   RoomNameInputCommand(RoomOptionsMenuCommand parent) {
   }

   public final void run() {
      GameCanvas.options.show(Strings.roomNameLabel(), new RoomNameConfirmCommand(this), new CancelCommand(this), 0);
      GameCanvas.popup = GameCanvas.options;
   }
}
