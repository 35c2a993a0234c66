/*
 * Dismiss action for FirstAccountStep's empty-input dialog: makes GameCanvas.options the active
 * popup again.
 */
package app.ui;

import app.ui.coreLG.GameCanvas;

public final class SetHomeScreenFallback implements Action {
   SetHomeScreenFallback(FirstAccountStep owner) {
   }

   public final void run() {
      GameCanvas.popup = GameCanvas.options;
   }
}
