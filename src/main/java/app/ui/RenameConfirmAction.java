/*
 * Applies the text typed in the rename prompt to the selected item through Analytics, marks it
 * named and starts a delay that blocks further renames.
 */
package app.ui;

import app.ui.coreLG.GameCanvas;

public final class RenameConfirmAction implements Action {
    private RenameItemAction parent;

    RenameConfirmAction(RenameItemAction parent) {
        this.parent = parent;
    }

    public final void run() {
        ListItem item = (ListItem) this.parent.parent.menu.items.elementAt(this.parent.parent.menu.selected);
        String newName = GameCanvas.options.input.getText();
        // Empty input leaves the item unchanged and shows nothing.
        if (newName.length() != 0) {
            Analytics.getInstance().renameItem(item.id, newName);
            item.named = true;
            GameCanvas.showMessage(Strings.renamed());
            // RenameItemAction refuses to open the prompt while delayTicks is above zero.
            GameCanvas.delayTicks = 100;
        }
    }
}
