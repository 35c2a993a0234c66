package app.ui;

import app.ui.coreLG.GameCanvas;

/**
 * Removes the selected message from the inbox list and refits the scroll range.
 */
public final class ListTrimTask implements Action {
   private OptionsMenuAction owner;

   ListTrimTask(OptionsMenuAction owner) {
      this.owner = owner;
   }

   public final void run() {
      // An out-of-range selection removes nothing, but the scroll range is still recomputed.
      if (this.owner.screen.selected >= 0 && this.owner.screen.selected < this.owner.screen.items.size()) {
         this.owner.screen.items.removeElementAt(this.owner.screen.selected);
      }

      // Each row is 40 px high and 100 px of screen are reserved. Example: 10 rows on a 320 px
      // screen gives 400 - 220 = 180. The result is negative when all rows fit.
      this.owner.screen.maxScroll = this.owner.screen.items.size() * 40 - (GameCanvas.screenHeight - 100);
   }
}
