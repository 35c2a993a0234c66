/*
 * Opens the text prompt for renaming the selected item, with RenameConfirmAction on confirm and
 * CancelAction on cancel.
 */
package app.ui;

import app.ui.coreLG.GameCanvas;

public final class RenameItemAction implements Action {
    final ItemOpenAction parent;

    RenameItemAction(ItemOpenAction parent) {
        this.parent = parent;
    }

    public final void run() {
        if (this.parent.menu.selected >= 0 && this.parent.menu.selected < this.parent.menu.items.size()) {
            // A confirmed rename sets delayTicks to 100; until it drops to zero the prompt is
            // refused with a busy message.
            if (GameCanvas.delayTicks > 0) {
                GameCanvas.showMessage(Strings.busy());
                return;
            }
            ListItem item = (ListItem) this.parent.menu.items.elementAt(this.parent.menu.selected);
            GameCanvas.options.show(Strings.renamePrompt() + item.title + ":", new RenameConfirmAction(this), new CancelAction(this), 0);
            // The prompt replaces the item dialog as the active popup.
            GameCanvas.popup = GameCanvas.options;
        }
    }
}
