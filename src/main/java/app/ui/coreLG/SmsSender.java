/*
 * Sends one SMS text through the Wireless Messaging API and reports the result through one of two
 * callbacks. run() opens a MessageConnection on the address, addresses the message to the same
 * string, sets the payload and sends it in one blocking call.
 */
package app.ui.coreLG;

import app.ui.Action;

import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import javax.microedition.io.Connector;

public final class SmsSender implements Runnable {
   private final String address;
   private final String payload;
   private final Action onSuccess;
   private final Action onFailure;

   SmsSender(String address, String payload, Action onSuccess, Action onFailure) {
      this.address = address;
      this.payload = payload;
      this.onFailure = onFailure;
      this.onSuccess = onSuccess;
   }

   public final void run() {
      try {
         MessageConnection connection = (MessageConnection)Connector.open(this.address);
         TextMessage message = (TextMessage)connection.newMessage("text");
         message.setAddress(this.address);
         message.setPayloadText(this.payload);
         connection.send(message);
         // It sits inside the try, so an exception thrown by onSuccess also runs onFailure.
         this.onSuccess.run();
      } catch (Exception e) {
         this.onFailure.run();
      }
   }
}
