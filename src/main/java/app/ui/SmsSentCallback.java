package app.ui;

import app.ui.coreLG.GameCanvas;

public final class SmsSentCallback implements Action {
   /**
    * Shows the sent message. The owner argument is ignored.
    */
   SmsSentCallback(SmsSendTask task) {
   }

   SmsSentCallback(Launcher launcher) {
   }

   public final void run() {
      GameCanvas.showMessage(Strings.smsSent());
   }
}
