/*
 * Opens a scrolling list with one item per other occupied lobby slot, each running a
 * PlayerActionCommand for its entry. Entries with the local player's id or id -1 are left out, so
 * the list can be empty.
 */
package app.ui;

import app.ui.coreLG.GameCanvas;
import app.ui.coreLG.TerrainMidlet;

import java.util.Vector;

public final class PlayerListMenuCommand implements Action {
   private PlayerOptionsMenu menu;

   PlayerListMenuCommand(PlayerOptionsMenu menu) {
      this.menu = menu;
   }

   public final void run() {
      ImageBank2 lobby = this.menu.lobby;
      Vector items = new Vector();

      for(int i = 0; i < lobby.slots.size(); ++i) {
         Captions entry = (Captions)lobby.slots.elementAt(i);
         if(entry.id != TerrainMidlet.player.id && entry.id != -1) {
            items.addElement(new MenuCommand(entry.name, new PlayerActionCommand(lobby, entry)));
         }
      }

      GameCanvas.scrollList.open(items, 0);
   }
}
