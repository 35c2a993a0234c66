/*
 * Menu action that sends option value zero through the network manager.
 */
package unnamed;

public final class ResetSelectionAction implements Action {
    ResetSelectionAction(NetworkScreen guimenu3) {
    }

    public final void perform() {
        NetManager.getInstance().setOption((byte) 0);
    }
}
