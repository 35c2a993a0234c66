/*
 * Closes the current popup; it is the cancel action of the change-name prompt.
 */
package app.ui;

import app.ui.coreLG.GameCanvas;

public final class CancelNameCommand implements Action {

   CancelNameCommand(ChangeNameCommand parent) {
   }

   public final void run() {
      GameCanvas.closePopup();
   }
}
