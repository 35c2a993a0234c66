package app.ui;

public final class Team3v3Command implements Action {

   Team3v3Command(TeamSizeMenuCommand parent) {
   }

   public final void run() {
      // Total across both teams: three per side gives 6.
      NetManager.getInstance().setTeamSize(6);
   }
}
