/*
 * Action that starts the main menu slide-in when the scene is in action, then clears the popup.
 */
package app.ui.coreLG;

import app.ui.Action;
import app.ui.MainMenuScreen;

public final class CancelAction implements Action {
   CancelAction() {
   }

   public final void run() {
      if(GameCanvas.scene.inAction) {
         MainMenuScreen.instance.startSlideIn();
      }

      GameCanvas.popup = null;
   }
}
