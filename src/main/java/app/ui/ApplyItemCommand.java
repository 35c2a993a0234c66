/*
 * Sends a claimReward request built from the owner's selected item: its formula id, the constant 2
 * and the selection index.
 */
package app.ui;

public final class ApplyItemCommand implements Action {

   private ItemListScreen owner;

   ApplyItemCommand(ItemListScreen owner) {
      this.owner = owner;
   }

   public final void run() {
      ItemEntry entry = (ItemEntry)this.owner.items.elementAt(this.owner.selected);
      Analytics.getInstance().claimReward((byte)entry.formulaId, (byte)2, (byte)this.owner.selected);
   }
}
