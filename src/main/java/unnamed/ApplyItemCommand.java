package unnamed;

/**
 * Sends a claim request for the currently selected entry.
 */
public final class ApplyItemCommand implements Callback {

   private ItemSelectScreen owner;

   ApplyItemCommand(ItemSelectScreen owner) {
      this.owner = owner;
   }

   public final void run() {
      ItemEntry entry = (ItemEntry)this.owner.items.elementAt(this.owner.selected);
      // The id and slot index are cast to byte, so values above 127 wrap negative.
      Cache.getInstance().claimReward((byte)entry.id, (byte)2, (byte)this.owner.selected);
   }
}
