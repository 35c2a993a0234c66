/*
 * Clears the selection of the lobby it was built with by calling ImageBank2.clearSelection with
 * false.
 */
package app.ui;

public final class CloseMenuCommand implements Action {
   private ImageBank2 lobby;

   CloseMenuCommand(ImageBank2 lobby) {
      this.lobby = lobby;
   }

   public final void run() {
     ImageBank2.clearSelection(this.lobby, false);
   }
}
