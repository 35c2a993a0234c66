package app.ui;

/**
 * Leaves the item list screen: shows the screen that opened it again.
 */
public final class CloseTask implements Action {
   CloseTask(ServerMessageHandler handler) {
   }

   public final void run() {
      ItemListScreen.instance.parent.onShow();
   }
}
