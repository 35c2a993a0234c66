package app.ui;

/**
 * Closes the parent of the current item list screen.
 */
public final class CloseTask implements Action {
   CloseTask(ServerMessageHandler handler) {
   }

   public final void run() {
      ItemListScreen.instance.parent.close();
   }
}
