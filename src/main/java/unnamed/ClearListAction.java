/*
 * Callback that empties the owning list screen's items when it executes.
 */
package unnamed;

public final class ClearListAction implements Callback
{
    private ListScreen owner;
    
    ClearListAction(ListScreen owner)
    {
        this.owner = owner;
    }
    
    public final void execute()
    {
        owner.list.items.removeAllElements();
    }
}
