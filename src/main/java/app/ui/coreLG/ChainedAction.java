/*
 * Wraps another action: it clears the popup, starts the main menu slide-in if the scene is in
 * action, and runs the wrapped action last.
 */
package app.ui.coreLG;

import app.ui.Action;
import app.ui.MainMenuScreen;

public final class ChainedAction implements Action {
   private final Action action;

   ChainedAction(Action action) {
      this.action = action;
   }

   public final void run() {
      GameCanvas.popup = null;
      if(GameCanvas.scene.inAction) {
         MainMenuScreen.instance.startSlideIn();
      }

      this.action.run();
   }
}
