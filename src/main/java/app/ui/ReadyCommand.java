package app.ui;

import app.ui.coreLG.GameCanvas;

public final class ReadyCommand implements Action {
   private ImageBank2 lobby;

   ReadyCommand(ImageBank2 lobby) {
      this.lobby = lobby;
   }

   public final void run() {
      Captions mine = (Captions)this.lobby.slots.elementAt(ImageBank2.getMyIndex(this.lobby));
      // A ready entry that is not the selected id must unready first. Otherwise ready is toggled
      // and a screen is refreshed.
      if(mine.ready && mine.id != ImageBank2.getSelectedId(this.lobby)) {
         GameCanvas.showMessage(Strings.mustUnready());
      } else {
         Analytics.getInstance().toggleReady();
         // Refreshes the main menu when the download list has no items, otherwise the download
         // list.
         if (DownloadListScreen.items==null) {
            MainMenuScreen.instance.onShow();
         }else {
             DownloadListScreen.instance.onShow();
         }
         
      }
   }
}
