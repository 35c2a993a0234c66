/*
 * Stores the chosen slot as the item screen's selection, reached through the list command's owner,
 * then rebuilds that screen's menus.
 */
package app.ui;

public final class SelectSlotCommand implements Action {
    private OpenSlotListCommand owner;
    private final int slot;

    SelectSlotCommand(OpenSlotListCommand command, int slot) {
        this.owner = command;
        this.slot = slot;
    }

    public final void run() {
        this.owner.owner.selected = this.slot;
        this.owner.owner.rebuildMenus();
    }
}
