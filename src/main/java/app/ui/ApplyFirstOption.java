/*
 * Action that passes its stored screen and the static labelText to MainMenuScreen.openUrl when
 * run.
 */
package app.ui;

public final class ApplyFirstOption implements Action {
   private MainMenuScreen screen;

   ApplyFirstOption(MainMenuScreen screen) {
      this.screen = screen;
   }

   public final void run() {
      MainMenuScreen.openUrl(this.screen, MainMenuScreen.labelText);
   }
}
