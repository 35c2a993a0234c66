package app.ui;

/**
 * Switches the game mode and updates the row's status, then reports the selection with an empty
 * label.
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
      GameMode.current = this.mode;
      DownloadListScreen.setStatus(this.index, this.value);
      Analytics.getInstance().sendSelection(this.mode, this.index, "");
   }
}
