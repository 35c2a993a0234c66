package app.ui;

/**
 * Back command that returns to the screen that opened the item screen.
 */
public final class ReturnCommand implements Action {

   private ItemListScreen owner;

   ReturnCommand(ItemListScreen owner) {
      this.owner = owner;
   }

   /**
    * Requires show(parent) to have set parent.
    */
   public final void run() {
      this.owner.parent.onShow();
   }
}
