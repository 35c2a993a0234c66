/*
 * Passes the lobby it was built with to MenuScreen.instance.enter.
 */
package app.ui;

public final class ShowHelpCommand implements Action {
   private ImageBank2 lobby;

   ShowHelpCommand(ImageBank2 lobby) {
      this.lobby = lobby;
   }

   public final void run() {
      MenuScreen.instance.enter(this.lobby);
   }
}
