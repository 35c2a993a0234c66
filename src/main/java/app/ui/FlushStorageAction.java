package app.ui;

/**
 * Action that flushes storage through the shared NetManager instance.
 */
public final class FlushStorageAction implements Action {
   FlushStorageAction(MainMenuScreen screen) {
   }

   public final void run() {
      NetManager.getInstance().flushStorage();
   }
}
