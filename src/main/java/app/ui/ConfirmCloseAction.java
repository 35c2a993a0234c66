/*
 * Close action installed by open; it clears the scene and returns to the previous screen.
 */
package app.ui;

public final class ConfirmCloseAction implements Action {

    private ItemListScreen2 owner;

    ConfirmCloseAction(ItemListScreen2 screen) {
        owner = screen;
    }

    public final void run() {
        ItemListScreen2.confirmAndClose(owner);
    }
}
