/*
 * Confirms a drop by sending an equip request with code 2 and no keys, then shows a wait dialog
 * and resets the cursor and selectedCount. The slots' selected flags are left set.
 */
package app.ui;

import app.ui.coreLG.GameCanvas;

public final class DropAction implements Action {

    DropAction(ItemMenu menu) {
        owner = menu;
    }

    public final void run() {
        Analytics.getInstance().sendEquipRequest((byte) 2, null, (short) -1, (byte) -1);
        GameCanvas.showInfoDialog(Strings.waitMessage());
        owner.selectedIndex = 0;
        owner.selectedCount = 0;
    }

    private ItemMenu owner;
}
