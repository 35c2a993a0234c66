/*
 * Passes a total team size of 8 to Analytics.setTeamSize.
 */
package app.ui;

public final class Team4v4Command implements Action {

   Team4v4Command(TeamSizeMenuCommand parent) {
   }

   public final void run() {
      Analytics.getInstance().setTeamSize(8);
   }
}
