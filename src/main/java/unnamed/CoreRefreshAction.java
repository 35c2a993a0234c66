/*
 * Menu callback that calls refresh() on coreLG.instance when run.
 */
package unnamed;

public final class CoreRefreshAction implements Callback {

    CoreRefreshAction(MenuHandler menuHandler) {
    }

    public final void run() {
        coreLG.instance.refresh();
    }
}
