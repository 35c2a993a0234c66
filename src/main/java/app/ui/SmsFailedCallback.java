package app.ui;

import app.ui.coreLG.GameCanvas;

public final class SmsFailedCallback implements Action {
   /**
    * Shows the failure message. The task argument is ignored.
    */
   SmsFailedCallback(SmsSendTask task) {
   }

   public final void run() {
      GameCanvas.showMessage(Strings.smsFailed());
   }
}
