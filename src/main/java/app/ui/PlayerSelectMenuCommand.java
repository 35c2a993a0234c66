/*
 * Lists every other occupied lobby slot in a scrolling list; choosing one runs a BanPlayerCommand
 * for that entry. The local player's slot and slots with id -1 are left out.
 */
package app.ui;

import app.ui.coreLG.GameCanvas;
import app.ui.coreLG.TerrainMidlet;

import java.util.Vector;

public final class PlayerSelectMenuCommand implements Action {
   private ImageBank2 lobby;

   PlayerSelectMenuCommand(ImageBank2 lobby) {
      this.lobby = lobby;
   }

   public final void run() {
      Vector items = new Vector();

      for(int i = 0; i < this.lobby.slots.size(); ++i) {
         Captions entry = (Captions)this.lobby.slots.elementAt(i);
         if(entry.id != TerrainMidlet.player.id && entry.id != -1) {
            items.addElement(new MenuCommand(entry.name, new BanPlayerCommand(this, entry)));
         }
      }

      GameCanvas.scrollList.open(items, 0);
   }
}
