/*
 * Action that starts the screen's slide-in and then closes the current popup through
 * GameCanvas.closePopup.
 */
package app.ui;

import app.ui.coreLG.GameCanvas;

public final class ScreenCloseAction implements Action {
   private MainMenuScreen screen;

   ScreenCloseAction(MainMenuScreen screen) {
      this.screen = screen;
   }

   public final void run() {
      this.screen.startSlideIn();
      GameCanvas.closePopup();
   }
}
