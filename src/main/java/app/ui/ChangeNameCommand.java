/*
 * Opens the shared options input popup with the change-name label, a confirm action and a cancel
 * action, then makes it the current popup.
 */
package app.ui;

import app.ui.coreLG.GameCanvas;

public final class ChangeNameCommand implements Action {

   ChangeNameCommand(RoomOptionsMenuCommand parent) {
   }

   public final void run() {
      GameCanvas.options.show(Strings.changeNameLabel(), new ChangeNameConfirmCommand(this), new CancelNameCommand(this), 3);
      GameCanvas.popup = GameCanvas.options;
   }
}
