/*
 * Handles the Use command on the grid's current slot. It is ignored while quantity mode is on. A
 * slot with more than one owned enters quantity mode, starting at a count of 1 and marked
 * selected. A single item simply toggles its selection.
 */
package app.ui;

public final class UseAction implements Action {

    UseAction(ItemMenu menu) {
        owner = menu;
    }

    public final void run() {
        if (owner.quantityMode)
            return;
        ItemSlot item;
        if (owner.items.size() != 0 && (item = owner.getSelected()) != null) {
            if (item.amount > 1) {
                // The count starts at 1 to match quantity, which the quantity buttons then adjust.
                item.count = 1;
                owner.quantityMode = true;
                owner.quantity = 1;
                item.selected = true;
            } else {
                item.count = 1;
                item.selected = !item.selected;
            }
        }
    }

    private ItemMenu owner;
}
