/*
 * Cancel action for the second prompt: starts the owning MainMenuScreen's slide-in and closes the
 * popup.
 */
package app.ui;

import app.ui.coreLG.GameCanvas;

public final class ReloadStep implements Action {
   private FirstAccountStep owner;

   ReloadStep(FirstAccountStep owner) {
      this.owner = owner;
   }

   public final void run() {
      this.owner.owner.startSlideIn();
      GameCanvas.closePopup();
   }
}
