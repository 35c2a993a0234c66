/*
 * Sends a gift to the selected entry's id, then shows a cancellable selling progress dialog.
 */
package app.ui;

import app.ui.coreLG.GameCanvas;

public final class SendGiftAction implements Action {

    private ItemListScreen2 owner;

    SendGiftAction(ItemListScreen2 screen) {
        owner = screen;
    }

    public final void run() {
        int i = ((Captions) owner.entries.elementAt(owner.selected)).id;
        Analytics.getInstance().sendGift(i);
        GameCanvas.showCancelDialog(Strings.sellingMessage());
    }
}
