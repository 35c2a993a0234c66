/*
 * First step of the account prompt chain. It stores non-empty input in values[0] and reuses the
 * shared options popup with keys[1] as the next prompt, SecondAccountStep as confirm and
 * ReloadStep as cancel. Empty input shows an OK dialog whose action returns to options.
 */
package app.ui;

import app.ui.coreLG.GameCanvas;

public final class FirstAccountStep implements Action {
   final MainMenuScreen owner;
   /**
    * values and keys are shared with every later step; values fills index 0, then 1, then 2.
    */
   private final String[] values;
   private final String[] keys;

   FirstAccountStep(MainMenuScreen owner, String[] values, String[] keys) {
      this.owner = owner;
      this.values = values;
      this.keys = keys;
   }

   public final void run() {
      if (GameCanvas.options.input.getText().equals("")) {
         GameCanvas.showOkDialog(Strings.emptyFirstValueText(), new SetHomeScreenFallback(this));
      } else {
         this.values[0] = GameCanvas.options.input.getText();
         GameCanvas.options.show(this.keys[1], new SecondAccountStep(this, this.values, this.keys), new ReloadStep(this), 2);
         GameCanvas.popup = GameCanvas.options;
      }
   }
}
