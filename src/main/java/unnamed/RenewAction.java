/*
 * Shows the renewal message, then asks Cache to renew the equip screen's selected item, sending
 * type byte 0 and the item's instanceId.
 */
package unnamed;

import coreLG.GameCanvas;

public final class RenewAction implements Callback {
    private EquipMenuAction owner;

    RenewAction(EquipMenuAction owner) {
        this.owner = owner;
    }

    public final void execute() {
        GameCanvas.showMessage(Strings.renewMessage());
        EquipMenuAction menu;
        Cache.getInstance().sendRenew((byte) 0, (menu = this.owner).screen.selectedItem().instanceId);
    }
}
