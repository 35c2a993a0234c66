/*
 * Closes the first lobby overlay that is open, the popup before the confirm, and only when neither
 * is shown cycles ImageBank2.mapIndex.
 */
package app.ui;

public final class ItemNavCommand implements Action {
   private ImageBank2 lobby;

   ItemNavCommand(ImageBank2 lobby) {
      this.lobby = lobby;
   }

   public final void run() {
      if(ImageBank2.isPopupShown(this.lobby)) {
         ImageBank2.setPopupShown(this.lobby, false);
      } else if(ImageBank2.isConfirmShown(this.lobby)) {
         ImageBank2.resetConfirm(this.lobby, false);
      } else if(ImageBank2.mapIndex < 2) {
         ++ImageBank2.mapIndex;
      } else {
         ImageBank2.mapIndex = 0;
      }
   }
}
