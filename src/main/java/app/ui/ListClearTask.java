package app.ui;

/**
 * Empties the inbox list. maxScroll is left as it was.
 */
public final class ListClearTask implements Action {
   private OptionsMenuAction owner;

   ListClearTask(OptionsMenuAction owner) {
      this.owner = owner;
   }

   public final void run() {
      this.owner.screen.items.removeAllElements();
   }
}
