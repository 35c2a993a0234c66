/*
 * Clears the popup, then starts the main menu slide-in when the current scene is in action.
 */
package app.ui.coreLG;

import app.ui.Action;
import app.ui.MainMenuScreen;

public final class OkAction implements Action {
   OkAction() {
   }

   public final void run() {
      GameCanvas.popup = null;
      if(GameCanvas.scene.inAction) {
         MainMenuScreen.instance.startSlideIn();
      }

   }
}
