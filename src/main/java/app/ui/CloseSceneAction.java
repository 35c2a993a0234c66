/*
 * Action that closes the current popup through GameCanvas.closePopup and ignores its screen
 * argument.
 */
package app.ui;

import app.ui.coreLG.GameCanvas;

public final class CloseSceneAction implements Action {
   CloseSceneAction(MainMenuScreen screen) {
   }

   public final void run() {
      GameCanvas.closePopup();
   }
}
