/*
 * Callback that makes the shared input dialog the current dialog again.
 */
package unnamed;

import coreLG.GameCanvas;

public final class ResetHomeCommand implements Callback {

   ResetHomeCommand(ConfirmNameCommand command) {
   }

   public final void run() {
      GameCanvas.currentDialog = GameCanvas.inputDialog;
   }
}
