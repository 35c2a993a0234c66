/*
 * Takes non-empty text from the shared options input as the room name. It passes the name to
 * Analytics.setRoomName, stores it in DownloadListScreen.statusText and shows a saved message.
 * Empty input does nothing.
 */
package app.ui;

import app.ui.coreLG.GameCanvas;

public final class RoomNameConfirmCommand implements Action {

   RoomNameConfirmCommand(RoomNameInputCommand parent) {
   }

   public final void run() {
      if(!GameCanvas.options.input.getText().equals("")) {
         String name = GameCanvas.options.input.getText();
         Analytics.getInstance().setRoomName(name);
         DownloadListScreen.statusText = name;
         GameCanvas.showMessage(Strings.roomNameSaved());
      }
   }
}
