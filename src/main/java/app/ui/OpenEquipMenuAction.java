/*
 * Opens a two-entry list over the grid: the apply command prepared by rebuildMenu, and a details
 * command. It starts at entry 0.
 */
package app.ui;

import app.ui.coreLG.GameCanvas;

import java.util.Vector;

public final class OpenEquipMenuAction implements Action
{
    /**
     * Left package-visible so EquipMenuItemAction can reach the grid through owner.owner.
     */
    final ItemMenu owner;

    OpenEquipMenuAction(ItemMenu menu)
    {
        owner = menu;
    }

    public final void run() {
        Vector items = new Vector();
        items.addElement(owner.equipMenu);
        items.addElement(new MenuCommand(Strings.detailsLabel(), new EquipMenuItemAction(this)));
        GameCanvas.scrollList.open(items, 0);
    }
}
