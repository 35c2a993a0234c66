/*
 * Runs the owner's activate, which requests the next page.
 */
package app.ui;

public final class CancelAction2 implements Action {

    private ItemListScreen2 owner;

    CancelAction2(ItemListScreen2 screen) {
        owner = screen;
    }

    public final void run() {
        owner.activate();
    }
}
