/*
 * Opens the room options list with max players, change name, team size and room name, in that
 * order. Each item's action is built with this command as its parent. SetMaxPlayersCommand keeps
 * it in a field so ConfirmMaxPlayersCommand can reach the lobby slots through menu.lobby.
 */
package app.ui;

import app.ui.coreLG.GameCanvas;

import java.util.Vector;

public final class RoomOptionsMenuCommand implements Action {
   final PlayerOptionsMenu menu;

   RoomOptionsMenuCommand(PlayerOptionsMenu menu) {
      this.menu = menu;
   }

   public final void run() {
      Vector items = new Vector();
      items.addElement(new MenuCommand(Strings.maxPlayersLabel(), new SetMaxPlayersCommand(this)));
      items.addElement(new MenuCommand(Strings.changeNameLabel(), new ChangeNameCommand(this)));
      items.addElement(new MenuCommand(Strings.teamSizeLabel(), new TeamSizeMenuCommand(this)));
      items.addElement(new MenuCommand(Strings.roomNameLabel(), new RoomNameInputCommand(this)));
      GameCanvas.scrollList.open(items, 0);
   }
}
