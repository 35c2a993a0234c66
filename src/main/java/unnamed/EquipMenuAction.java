/*
 * Builds the equip screen's menu. When the list has items it adds a renewal entry (only if the
 * selected item's useLeft is zero) and a details entry. It always adds a back entry, then opens
 * the shared popup at index 0.
 */
package unnamed;

import coreLG.GameCanvas;

import java.util.Vector;

public final class EquipMenuAction implements Callback {
    final EquipScreen screen;

    EquipMenuAction(EquipScreen screen) {
        this.screen = screen;
    }

    public final void execute() {
        Vector options = new Vector();
        if (this.screen.items.size() != 0) {
            if (this.screen.selectedItem().useLeft == 0) {
                options.addElement(new MenuItem("Gia hạn", new RenewAction(this)));
            }

            options.addElement(new MenuItem(Strings.detailsLabel(), new ShowDescriptionAction(this)));
        }

        options.addElement(new MenuItem(Strings.backLabel(), new BackAction(this)));
        GameCanvas.popupMenu.show(options, 0);
    }
}
