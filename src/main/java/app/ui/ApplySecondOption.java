/*
 * Action that passes its stored screen and the static footer value to MainMenuScreen.openStoreUrl
 * when run.
 */
package app.ui;

public final class ApplySecondOption implements Action {
   private MainMenuScreen screen;

   ApplySecondOption(MainMenuScreen screen) {
      this.screen = screen;
   }

   public final void run() {
      MainMenuScreen.openStoreUrl(this.screen, MainMenuScreen.footer);
   }
}
