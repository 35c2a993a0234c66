/*
 * Bound to ItemListScreen's start command; it joins the screen's mode through
 * ItemListScreen.confirmItem.
 */
package unnamed;

public final class QueueStartAction
implements Callback {
    private ItemListScreen screen;

    QueueStartAction(ItemListScreen itemListScreen) {
        this.screen = itemListScreen;
    }

    public final void run() {
        ItemListScreen.confirmItem(this.screen);
    }
}
