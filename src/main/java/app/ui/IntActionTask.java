/*
 * On run, sends a request of kind 1 with the stored int through Analytics.
 */
package app.ui;

public final class IntActionTask implements Action {
   private final int value;

   IntActionTask(ServerMessageHandler handler, int value) {
      this.value = value;
   }

   public final void run() {
      Analytics.getInstance().sendRequest((byte)1, this.value);
   }
}
