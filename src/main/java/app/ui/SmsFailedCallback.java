package app.ui;

import app.ui.coreLG.GameCanvas;

public final class SmsFailedCallback implements Action {
   /**
    * Shows the failure message. The owner argument is ignored.
    */
   SmsFailedCallback(SmsSendTask task) {
   }

   SmsFailedCallback(Launcher launcher) {
   }

   public final void run() {
      GameCanvas.showMessage(Strings.smsFailed());
   }
}
