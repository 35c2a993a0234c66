/*
 * Opens a dialog with the selected item's full content and rename and OK choices; MenuScreen uses
 * it as its left command and for taps on the already selected row.
 */
package app.ui;

import app.ui.coreLG.GameCanvas;

public final class ItemOpenAction implements Action {
    final MenuScreen menu;

    ItemOpenAction(MenuScreen menu) {
        this.menu = menu;
    }

    public final void run() {
        // Does nothing when selected is out of range, e.g. on an empty list.
        if (this.menu.selected < 0 || this.menu.selected >= this.menu.items.size())
            return;
        ListItem item = (ListItem) this.menu.items.elementAt(this.menu.selected);
        // One rename action serves both the labelled and the empty-label command, and it reaches
        // the menu through this object.
        RenameItemAction renameAction = new RenameItemAction(this);
        GameCanvas.dialog.setMessage(item.content,
                new MenuCommand(Strings.rename(), renameAction),
                new MenuCommand("", renameAction),
                new MenuCommand(Strings.ok(), new DismissAction2(this)));
        GameCanvas.popup = GameCanvas.dialog;
    }
}
