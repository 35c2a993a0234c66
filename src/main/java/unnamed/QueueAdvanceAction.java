/*
 * Bound to ItemListScreen's refresh command; it leaves the mode through ItemListScreen.cancelItem.
 */
package unnamed;

public final class QueueAdvanceAction
implements Callback {
    private ItemListScreen screen;

    QueueAdvanceAction(ItemListScreen itemListScreen) {
        this.screen = itemListScreen;
    }

    public final void run() {
        ItemListScreen.cancelItem(this.screen);
    }
}
