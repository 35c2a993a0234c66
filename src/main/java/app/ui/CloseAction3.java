/*
 * Close action for the invite list; it returns to the screen the list was opened over.
 */
package app.ui;

public final class CloseAction3 implements Action {

    private ItemListScreen2 owner;

    CloseAction3(ItemListScreen2 screen) {
        owner = screen;
    }

    public final void run() {
        ItemListScreen2.confirmAndClose(owner);
    }
}
