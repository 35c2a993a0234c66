/*
 * Fills the shared GameCanvas.dialog with a title and three commands and makes it the active
 * popup. Confirm and the middle command with a blank label both run the same FlushStorageAction.
 * Cancel closes the popup through CloseSceneAction.
 */
package app.ui;

import app.ui.coreLG.GameCanvas;

public final class ShowLoginDialogAction implements Action {
   private MainMenuScreen screen;

   ShowLoginDialogAction(MainMenuScreen screen) {
      this.screen = screen;
   }

   public final void run() {
      MainMenuScreen screen = this.screen;
      FlushStorageAction flushAction = new FlushStorageAction(screen);
      GameCanvas.dialog.setMessage(Strings.dialogTitleText(), new MenuCommand(Strings.confirmText(), flushAction), new MenuCommand("", flushAction), new MenuCommand(Strings.cancelText(), new CloseSceneAction(screen)));
      GameCanvas.popup = GameCanvas.dialog;
   }
}
