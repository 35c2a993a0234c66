package app.ui;

import app.ui.coreLG.GameCanvas;

/**
 * Declines the server's confirm dialog: closes it. The handler argument is ignored.
 */
public final class RestartTask implements Action {
   RestartTask(ServerMessageHandler handler) {
   }

   public final void run() {
      GameCanvas.closePopup();
   }
}
