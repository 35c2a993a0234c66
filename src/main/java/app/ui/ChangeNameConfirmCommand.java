/*
 * Reads the text typed into the shared options input, passes it to Analytics.changeName and then
 * shows a name-changed message.
 */
package app.ui;

import app.ui.coreLG.GameCanvas;

public final class ChangeNameConfirmCommand implements Action {

   ChangeNameConfirmCommand(ChangeNameCommand parent) {
   }

   public final void run() {
      Analytics.getInstance().changeName(GameCanvas.options.input.getText());
      GameCanvas.showMessage(Strings.nameChanged());
   }
}
