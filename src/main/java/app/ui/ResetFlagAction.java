/*
 * Action that clears the screen's inAction flag and then calls close(false) on that screen.
 */
package app.ui;

public final class ResetFlagAction implements Action {
   private MainMenuScreen screen;

   ResetFlagAction(MainMenuScreen screen) {
      this.screen = screen;
   }

   public final void run() {
      this.screen.inAction = false;
      this.screen.close(false);
   }
}
