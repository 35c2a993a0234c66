/*
 * Runs the apply command for the item grid by collecting every selected slot of the owning
 * ItemMenu into two parallel arrays, one of keys and one of counts. It clears each slot's selected
 * flag as it goes and then sends a single request through Analytics. If any selected slot is a
 * material, it sends an item request that carries the counts. Otherwise it sends an equip request
 * with only the keys.
 */
package app.ui;

public final class ApplyEquipAction implements Action {

    ApplyEquipAction(ItemMenu menu) {
        owner = menu;
    }

    public final void run() {
        // An empty list does nothing at all, and that includes leaving selectedCount as it was.
        if (owner.items.size() != 0) {
            owner.hasEquipped = false;
            for (int i = 0; i < owner.items.size(); i++) {
                if (((ItemSlot) owner.items.elementAt(i)).selected) {
                    // Adds to whatever selectedCount already holds, and the arrays below are sized
                    // from that total; the reset at the end makes the next run count from zero.
                    owner.selectedCount++;
                }
            }

            // keys[cnt] and counts[cnt] describe the same slot, and cnt advances only for selected
            // slots.
            int keys[] = new int[owner.selectedCount];
            byte counts[] = new byte[owner.selectedCount];
            int cnt = 0;
            for (int j = 0; j < owner.items.size(); j++) {
                ItemSlot item;
                if ((item = (ItemSlot) owner.items.elementAt(j)).selected) {
                    // Material slots are identified by id and all others by key. One material
                    // anywhere in the selection switches the whole request to sendItemRequest.
                    if (item.material) {
                        owner.hasEquipped = true;
                        keys[cnt] = item.id;
                    } else {
                        keys[cnt] = item.key;
                    }
                    // The byte cast keeps only the low 8 bits of the count.
                    counts[cnt] = (byte) item.count;
                    cnt++;
                    // Only the selected flag is cleared here; the slot's count is left as it is.
                    item.selected = false;
                }
            }

            if (!owner.hasEquipped) {
                // When nothing was selected, keys has length 0 and no request is sent.
                if (keys.length > 0) {
                    // The whole key array is sent in one request.
                    Analytics.getInstance().sendEquipRequest((byte) 1, keys, (short) -1, (byte) -1);
                }

            } else {
                Analytics.getInstance().sendItemRequest((byte) 0, (byte) owner.selectedCount, keys, counts);
            }
            owner.selectedCount = 0;
        }
    }

    private ItemMenu owner;
}
