/*
 * Confirms the second of three chained prompts: an empty field shows a warning whose callback
 * restores the input dialog; otherwise the text is stored in answers[1] and the third prompt
 * opens.
 */
package unnamed;

import coreLG.GameCanvas;

public final class ConfirmNameCommand implements Callback {

   final FirstInputCommand owner;
   private final String[] answers;
   private final String[] prompts;

   ConfirmNameCommand(FirstInputCommand owner, String[] answers, String[] prompts) {
      this.owner = owner;
      this.answers = answers;
      this.prompts = prompts;
   }

   public final void run() {
      if(GameCanvas.inputDialog.textField.getText().equals("")) {
     		GameCanvas.showMessage(Strings.emptyInputWarning(), new ResetHomeCommand(this));
      } else {
         this.answers[1] = GameCanvas.inputDialog.textField.getText();
         // The same answers array is passed on, so the next step adds to the values already
         // gathered.
         GameCanvas.inputDialog.show(prompts[2], new ThirdInputCommand(this, this.answers), new SecondInputCancelCommand(this), 2);
      }

   }
}
