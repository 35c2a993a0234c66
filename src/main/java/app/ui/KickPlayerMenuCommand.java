/*
 * Builds a scrolling list with one item per other occupied lobby slot and opens it at index 0;
 * choosing an item runs a KickPlayerCommand for that entry.
 */
package app.ui;

import app.ui.coreLG.GameCanvas;
import app.ui.coreLG.TerrainMidlet;

import java.util.Vector;

public final class KickPlayerMenuCommand implements Action {
   private PlayerOptionsMenu menu;

   KickPlayerMenuCommand(PlayerOptionsMenu menu) {
      this.menu = menu;
   }

   public final void run() {
      Vector items = new Vector();

      for(int i = 0; i < this.menu.lobby.slots.size(); ++i) {
         Captions entry = (Captions)this.menu.lobby.slots.elementAt(i);
         // Leaves out the local player's entry and entries with id -1, so the list is empty when
         // no one else is in the room.
         if(entry.id != TerrainMidlet.player.id && entry.id != -1) {
            items.addElement(new MenuCommand(entry.name, new KickPlayerCommand(this, entry)));
         }
      }

      GameCanvas.scrollList.open(items, 0);
   }
}
