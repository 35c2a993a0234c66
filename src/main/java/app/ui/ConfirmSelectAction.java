/*
 * Requests details for the selected item, using the owning detail screen's item type and the
 * selection's type id.
 */
package app.ui;

public final class ConfirmSelectAction implements Action {

    private MainMenuAction2 parent;

    ConfirmSelectAction(MainMenuAction2 action) {
        parent = action;
    }

    public void run() {
        Analytics.getInstance().requestDetail(parent.owner.itemType, parent.owner.selectedItem.typeId);
    }
}
