package app.ui;

import app.ui.coreLG.GameCanvas;

public final class SmsSentCallback implements Action {
   /**
    * Shows the sent message. The task argument is ignored.
    */
   SmsSentCallback(SmsSendTask task) {
   }

   public final void run() {
      GameCanvas.showMessage(Strings.smsSent());
   }
}
