/*
 * Menu action that confirms the owner screen's current item through ItemListScreen.confirmItem.
 */
package unnamed;

public final class QueueAdvanceAction implements Callback {
  private ItemListScreen owner;
  
  QueueAdvanceAction(ItemListScreen _owner) {
    owner = _owner;
  }
  
  public final void run() {
    ItemListScreen.confirmItem(owner);
  }
}
