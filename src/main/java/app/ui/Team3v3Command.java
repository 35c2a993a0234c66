/*
 * Passes a total team size of 6 to Analytics.setTeamSize.
 */
package app.ui;

public final class Team3v3Command implements Action {

   Team3v3Command(TeamSizeMenuCommand parent) {
   }

   public final void run() {
      Analytics.getInstance().setTeamSize(6);
   }
}
