/*
 * Dismiss action for CompareNameStep's empty-input dialog: makes GameCanvas.options the active
 * popup again.
 */
package app.ui;

import app.ui.coreLG.GameCanvas;

public final class SetHomeScreenRetry implements Action {
   SetHomeScreenRetry(CompareNameStep owner) {
   }

   public final void run() {
      GameCanvas.popup = GameCanvas.options;
   }
}
