/*
 * Handles item picks for the lobby wheel slot under the cursor. If that slot holds -1, only a
 * prompt is shown. Otherwise the first press opens the popup, and a press while the popup is shown
 * writes the picked item's kind into the slot and closes the popup.
 */
package app.ui;

import app.ui.coreLG.GameCanvas;

public final class ItemSelectCommand implements Action {
   private ImageBank2 lobby;

   ItemSelectCommand(ImageBank2 lobby) {
      this.lobby = lobby;
   }

   public final void run() {
      if(this.lobby.wheelValues[ImageBank2.getCursor(this.lobby)] == -1) {
         GameCanvas.showMessage(Strings.selectItem());
      } else {
         ShopScreen.updateCounts(this.lobby.wheelValues);
         UnitIcon item = ShopScreen.getItem(ImageBank2.scrollGrid.selected);
         if(ImageBank2.isPopupShown(this.lobby) && !item.selectable) {
            // Items with a level above zero or the popup flag qualify; any other item only gets
            // the no-item message.
            if(item.level > 0 || item.popup) {
               // The item is accepted only while frameA is below power. For example, with power 3
               // a frameA of 2 passes, but a frameA of 3 shows the max-level message with 3.
               if(item.frameA < item.power) {
                  this.lobby.wheelValues[ImageBank2.getCursor(this.lobby)] = item.kind;
                  ImageBank2.setPopupShown(this.lobby, false);
               } else {
                  GameCanvas.showMessage(Strings.maxLevelPrefix() + item.power + Strings.maxLevelSuffix());
               }
            } else {
               GameCanvas.showMessage(Strings.noItem());
            }
         } else {
             ImageBank2.setPopupShown(this.lobby, true);
         }
      }
   }
}
