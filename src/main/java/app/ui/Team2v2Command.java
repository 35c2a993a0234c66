/*
 * Passes a total team size of 4 to Analytics.setTeamSize.
 */
package app.ui;

public final class Team2v2Command implements Action {

   Team2v2Command(TeamSizeMenuCommand parent) {
   }

   public final void run() {
      Analytics.getInstance().setTeamSize(4);
   }
}
