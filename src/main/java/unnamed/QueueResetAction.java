/*
 * Bound to ItemListScreen's close command; it leaves the mode through ItemListScreen.cancelItem,
 * just as refresh does.
 */
package unnamed;

public final class QueueResetAction
implements Callback {
    private ItemListScreen screen;

    QueueResetAction(ItemListScreen itemListScreen) {
        this.screen = itemListScreen;
    }

    public final void run() {
        ItemListScreen.cancelItem(this.screen);
    }
}
