/*
 * Menu action that sends the list's current tab and the shown detail's owner id through the
 * network manager as a selection.
 */
package unnamed;

public final class ConfirmSelectionAction implements Action {

    private NetworkScreen owner;
    
    ConfirmSelectionAction(NetworkScreen networkscreen) {
        owner = networkscreen;
    }

    public final void perform() {
        NetManager.getInstance().sendSelection(owner.owner.tab, owner.owner.detail.ownerId);
    }
}
