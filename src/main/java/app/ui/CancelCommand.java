/*
 * Closes the current popup; it is the cancel action of the room-name prompt.
 */
package app.ui;

import app.ui.coreLG.GameCanvas;

public final class CancelCommand implements Action {

   CancelCommand(RoomNameInputCommand parent) {
   }

   public final void run() {
      GameCanvas.closePopup();
   }
}
