package unnamed;

/**
 * Back command that returns to the screen that opened the item screen.
 */
public final class ReturnCommand implements Callback {

   private ItemSelectScreen owner;

   ReturnCommand(ItemSelectScreen owner) {
      this.owner = owner;
   }

   /**
    * Requires open() to have set parent.
    */
   public final void run() {
      this.owner.parent.show();
   }
}
