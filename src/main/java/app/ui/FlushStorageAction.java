package app.ui;

/**
 * Action that flushes storage through the shared Analytics instance.
 */
public final class FlushStorageAction implements Action {
   FlushStorageAction(MainMenuScreen screen) {
   }

   public final void run() {
      Analytics.getInstance().flushStorage();
   }
}
