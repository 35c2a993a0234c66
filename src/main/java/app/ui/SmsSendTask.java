package app.ui;

import app.ui.coreLG.TerrainMidlet;

public final class SmsSendTask implements Action {
   private final String text;
   private final String number;

   SmsSendTask(ServerMessageHandler handler, String text, String number) {
      this.text = text;
      this.number = number;
   }

   public final void run() {
      TerrainMidlet.sendSms(this.text, "sms://" + this.number, new SmsSentCallback(this), new SmsFailedCallback(this));
   }
}
