package app.ui;

/**
 * Accepts a board invitation: sets the room number and the status line, then joins the board
 * without a password.
 */
public final class ConfigApplyTask implements Action {
   private final byte mode;
   private final byte index;
   private final String value;

   ConfigApplyTask(ServerMessageHandler handler, byte mode, byte index, String value) {
      this.mode = mode;
      this.index = index;
      this.value = value;
   }

   public final void run() {
      ImageBank2.gold = this.mode;
      DownloadListScreen.setStatus(this.index, this.value);
      Analytics.getInstance().requestItem(this.mode, this.index, "");
   }
}
