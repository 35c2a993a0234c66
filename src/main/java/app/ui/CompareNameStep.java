/*
 * Third step of the account prompt chain: it reads the input into values[2] and compares it with
 * values[1], which SecondAccountStep filled. On a match it passes values[0] and values[1] to
 * Analytics.updateAccount, closes the popup and shows the saved message. On a mismatch it only
 * shows the mismatch message. Empty input shows an OK dialog whose action makes options the popup
 * again.
 */
package app.ui;

import app.ui.coreLG.GameCanvas;

public final class CompareNameStep implements Action {
   private final String[] values;

   CompareNameStep(SecondAccountStep owner, String[] values) {
      this.values = values;
   }

   public final void run() {
      if (GameCanvas.options.input.getText().equals("")) {
         GameCanvas.showOkDialog(Strings.emptyRepeatValueText(), new SetHomeScreenRetry(this));
      } else {
         this.values[2] = GameCanvas.options.input.getText();
         // A mismatch leaves the popup open, so the user can type the repeat value again.
         if (this.values[2].equals(this.values[1])) {
            Analytics.getInstance().updateAccount(this.values[0], this.values[1]);
            GameCanvas.closePopup();
            GameCanvas.showMessage(Strings.valuesSavedText());
         } else {
            GameCanvas.showMessage(Strings.valuesMismatchText());
         }
      }
   }
}
