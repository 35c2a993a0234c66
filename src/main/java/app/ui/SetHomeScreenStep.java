/*
 * Dismiss action for SecondAccountStep's empty-input dialog: makes GameCanvas.options the active
 * popup again.
 */
package app.ui;

import app.ui.coreLG.GameCanvas;

public final class SetHomeScreenStep implements Action {
   SetHomeScreenStep(SecondAccountStep owner) {
   }

   public final void run() {
      GameCanvas.popup = GameCanvas.options;
   }
}
