/*
 * Opens a list of four team-size choices, largest first. Each item's action passes the total
 * player count, twice the per-side number, to Analytics.setTeamSize; for example, 3 vs 3 sends 6.
 */
package app.ui;

import app.ui.coreLG.GameCanvas;

import java.util.Vector;

public final class TeamSizeMenuCommand implements Action {

   TeamSizeMenuCommand(RoomOptionsMenuCommand parent) {
   }

   public final void run() {
      Vector items = new Vector();
      items.addElement(new MenuCommand("4 vs 4", new Team4v4Command(this)));
      items.addElement(new MenuCommand("3 vs 3", new Team3v3Command(this)));
      items.addElement(new MenuCommand("2 vs 2", new Team2v2Command(this)));
      items.addElement(new MenuCommand("1 vs 1", new Team1v1Command(this)));
      GameCanvas.scrollList.open(items, 0);
   }
}
