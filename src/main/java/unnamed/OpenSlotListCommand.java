package unnamed;

import coreLG.GameCanvas;

import java.util.Vector;

/**
 * Builds a popup with one numbered entry per item, letting the user jump straight to an entry.
 */
public final class OpenSlotListCommand implements Callback {
    final ItemSelectScreen owner;

    OpenSlotListCommand(ItemSelectScreen screen) {
        this.owner = screen;
    }

    public final void run() {
        Vector items = new Vector();

        for (int slot = 0; slot < this.owner.items.size(); ++slot) {
            // Labels are 1-based while the stored slot is 0-based.
            items.addElement(new MenuItem(Strings.slotLabel() + " " + (slot + 1), new SelectSlotCommand(this, slot)));
        }

        GameCanvas.popupMenu.show(items, 0);
    }

}
