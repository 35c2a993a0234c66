/*
 * Opens the shared scroll list with one numbered entry per item in the owner's list; choosing an
 * entry selects that slot through SelectSlotCommand.
 */
package app.ui;

import app.ui.coreLG.GameCanvas;

import java.util.Vector;

public final class OpenSlotListCommand implements Action {
    final ItemListScreen owner;

    OpenSlotListCommand(ItemListScreen screen) {
        this.owner = screen;
    }

    public final void run() {
        Vector items = new Vector();

        for (int slot = 0; slot < this.owner.items.size(); ++slot) {
            // Labels count from 1, while the slot index passed on counts from 0.
            items.addElement(new MenuCommand(Strings.slotLabel() + " " + (slot + 1), new SelectSlotCommand(this, slot)));
        }

        GameCanvas.scrollList.open(items, 0);
    }

}
