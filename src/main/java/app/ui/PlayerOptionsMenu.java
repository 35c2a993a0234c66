package app.ui;

import app.ui.coreLG.GameCanvas;
import app.ui.coreLG.TerrainMidlet;

import java.util.Vector;

/**
 * Builds the lobby's main options list and opens it at index 0. Which items appear depends on
 * whether the selected id is the local player's and on whether any other occupied slot exists. The
 * order of the additions fixes the menu order. For example, a local player who is selected, alone
 * and not ready gets build, trade, the alternate item, room options, dismiss, move and stop.
 */
public final class PlayerOptionsMenu implements Action {
   final ImageBank2 lobby;

   PlayerOptionsMenu(ImageBank2 lobby) {
      this.lobby = lobby;
   }

   public final void run() {
      Vector items = new Vector();
      // Build and trade come first, and only when the selected id is the local player's.
      if(ImageBank2.getSelectedId(this.lobby) == TerrainMidlet.player.id) {
         items.addElement(ImageBank2.getBuildItem(this.lobby));
         items.addElement(ImageBank2.getTradeItem(this.lobby));
      }

      MenuCommand roomOptionsItem = new MenuCommand(Strings.roomOptionsLabel(), new RoomOptionsMenuCommand(this));
      // The kick item is built every time but added only when others exist and the local player is
      // selected.
      MenuCommand kickItem = new MenuCommand("Kick..", new KickPlayerMenuCommand(this));
      // The alternate item appears when the local entry is not ready or the local player is
      // selected.
      if(!((Captions)this.lobby.slots.elementAt(ImageBank2.getMyIndex(this.lobby))).ready || ImageBank2.getSelectedId(this.lobby) == TerrainMidlet.player.id) {
         items.addElement(ImageBank2.getMenuItemAlt(this.lobby));
      }

      if(ImageBank2.getSelectedId(this.lobby) == TerrainMidlet.player.id) {
         items.addElement(roomOptionsItem);
      }

      // The scan stops at the first slot whose id is neither -1 nor the local player's.
      boolean hasOthers = false;

      for(int i = 0; i < this.lobby.slots.size(); ++i) {
         Captions entry = (Captions)this.lobby.slots.elementAt(i);
         if(entry.id != TerrainMidlet.player.id && entry.id != -1) {
            hasOthers = true;
            break;
         }
      }

      if(hasOthers) {
         items.addElement(ImageBank2.getRepairItem(this.lobby));
      }

      if(hasOthers && ImageBank2.getSelectedId(this.lobby) == TerrainMidlet.player.id) {
         items.addElement(kickItem);
      }

      if(hasOthers) {
         items.addElement(new MenuCommand(Strings.playersLabel(), new PlayerListMenuCommand(this)));
      }

      // Dismiss, move and stop end every list, whatever the earlier tests gave.
      items.addElement(ImageBank2.getDismissItem(this.lobby));
      items.addElement(ImageBank2.getMoveItem(this.lobby));
      items.addElement(ImageBank2.getStopItem(this.lobby));
      GameCanvas.scrollList.open(items, 0);
   }
}
