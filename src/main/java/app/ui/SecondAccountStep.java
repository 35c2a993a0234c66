/*
 * Second step of the account prompt chain. It stores non-empty input in values[1] and shows the
 * third prompt, keys[2], with CompareNameStep as confirm and ReloadAfterFailStep as cancel. Empty
 * input shows an OK dialog whose SetHomeScreenStep makes options the popup again.
 */
package app.ui;

import app.ui.coreLG.GameCanvas;

public final class SecondAccountStep implements Action {
   final FirstAccountStep owner;
   private final String[] values;
   private final String[] keys;

   SecondAccountStep(FirstAccountStep owner, String[] values, String[] keys) {
      this.owner = owner;
      this.values = values;
      this.keys = keys;
   }

   public final void run() {
      if (GameCanvas.options.input.getText().equals("")) {
         GameCanvas.showOkDialog(Strings.emptySecondValueText(), new SetHomeScreenStep(this));
      } else {
         this.values[1] = GameCanvas.options.input.getText();
         GameCanvas.options.show(this.keys[2], new CompareNameStep(this, this.values), new ReloadAfterFailStep(this), 2);
      }
   }
}
