/*
 * Callback that removes the selected list item when the index is valid, then recomputes the list's
 * scroll limit from the new item count.
 */
package unnamed;

import coreLG.GameCanvas;

public final class RemoveSelectedItemAction implements Callback
{
    private ListScreen owner;
    
    RemoveSelectedItemAction(ListScreen owner)
    {
        this.owner = owner;
    }
    
    public final void execute()
    {
        if (owner.list.selectedIndex >= 0 && owner.list.selectedIndex < owner.list.items.size())
        {
            owner.list.items.removeElementAt(owner.list.selectedIndex);
        }
        // Assumes 40-pixel rows and 100 pixels of screen height reserved, so the limit is negative
        // for short lists.
        owner.list.maxScroll = owner.list.items.size() * 40 - (GameCanvas.height - 100);
    }
}
