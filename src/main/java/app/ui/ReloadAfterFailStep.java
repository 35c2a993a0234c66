/*
 * Cancel action for the third prompt: walks the owner chain back to MainMenuScreen, starts its
 * slide-in and closes the popup.
 */
package app.ui;

import app.ui.coreLG.GameCanvas;

public final class ReloadAfterFailStep implements Action {
   private SecondAccountStep owner;

   ReloadAfterFailStep(SecondAccountStep owner) {
      this.owner = owner;
   }

   public final void run() {
      this.owner.owner.owner.startSlideIn();
      GameCanvas.closePopup();
   }
}
