package app.ui;

import app.ui.coreLG.GameCanvas;

/**
 * OK of the "kicked from the board" dialog: back to the board list.
 */
public final class DialogOkAction implements Action {
   DialogOkAction(Launcher launcher) {
   }

   public final void run() {
      // The popup is closed first, then the board list is shown again.
      GameCanvas.closePopup();
      DownloadListScreen.instance.onShow();
   }
}
