/*
 * Deletes the list item selected in MenuScreen through Analytics, then shows a cancellable
 * deleting dialog; the player's own entry is skipped.
 */
package app.ui;

import app.ui.coreLG.GameCanvas;
import app.ui.coreLG.TerrainMidlet;

public final class DeleteItemAction implements Action {
    private OptionsMenuAction menu;

    DeleteItemAction(OptionsMenuAction menu) {
        this.menu = menu;
    }

    public final void run() {
        // Nothing happens when the selection does not index an existing item, such as on an empty
        // list.
        if (this.menu.screen.selected >= 0 && this.menu.screen.selected < this.menu.screen.items.size()) {
            ListItem item = (ListItem) this.menu.screen.items.elementAt(this.menu.screen.selected);
            // The item whose id matches the current player's id is left alone, with no message
            // shown.
            if (item.id == TerrainMidlet.player.id)
                return;
            Analytics.getInstance().deleteItem(item.id);
            GameCanvas.showCancelDialog(Strings.deleting() + "...");
        }
    }
}
