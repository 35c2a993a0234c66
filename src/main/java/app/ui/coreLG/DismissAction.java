/*
 * Same steps as CancelAction: a main menu slide-in if the scene is in action, then the popup is
 * cleared.
 */
package app.ui.coreLG;

import app.ui.Action;
import app.ui.MainMenuScreen;

public final class DismissAction implements Action {
   DismissAction() {
   }

   public final void run() {
      if(GameCanvas.scene.inAction) {
         MainMenuScreen.instance.startSlideIn();
      }

      GameCanvas.popup = null;
   }
}
