package app.ui;

/**
 * Action that sends the owning menu screen back via its onBack handler.
 */
public final class ScreenRefreshAction implements Action {
   private MainMenuScreen screen;

   ScreenRefreshAction(MainMenuScreen screen) {
      this.screen = screen;
   }

   public final void run() {
      this.screen.onBack();
   }
}
