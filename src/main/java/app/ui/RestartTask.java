package app.ui;

import app.ui.coreLG.GameCanvas;

/**
 * Restarts the game canvas. The handler argument is ignored.
 */
public final class RestartTask implements Action {
   RestartTask(ServerMessageHandler handler) {
   }

   public final void run() {
      GameCanvas.restart();
   }
}
