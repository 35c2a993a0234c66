/*
 * Passes a total team size of 2 to Analytics.setTeamSize.
 */
package app.ui;

public final class Team1v1Command implements Action {

   Team1v1Command(TeamSizeMenuCommand parent) {
   }

   public final void run() {
      Analytics.getInstance().setTeamSize(2);
   }
}
