package app.ui;

import app.ui.coreLG.GameCanvas;

/**
 * OK of a server prompt: sends the prompt's text back with its kind.
 */
public final class PromptConfirmAction implements Action {
   private final byte kind;
   private final String text;

   PromptConfirmAction(Launcher launcher, byte kind, String text) {
      this.kind = kind;
      this.text = text;
   }

   public final void run() {
      // Closes first, so the confirm call runs with no popup showing.
      GameCanvas.closePopup();
      Analytics.getInstance().confirm(this.kind, this.text);
   }
}
