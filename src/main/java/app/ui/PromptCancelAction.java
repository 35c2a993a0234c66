package app.ui;

import app.ui.coreLG.GameCanvas;

/**
 * Cancel of a server prompt: closes it.
 */
public final class PromptCancelAction implements Action {
   /**
    * The launcher is not kept; this action only closes the popup.
    */
   PromptCancelAction(Launcher launcher) {
   }

   public final void run() {
      GameCanvas.closePopup();
   }
}
