package app.ui;

/**
 * Opens the main menu's selected row.
 */
public final class OpenSelectedAction implements Action {
   /**
    * Kept so the menu entry can call back into this screen.
    */
   private MainMenuScreen screen;

   OpenSelectedAction(MainMenuScreen screen) {
      this.screen = screen;
   }

   public final void run() {
      this.screen.openSelected();
   }
}
