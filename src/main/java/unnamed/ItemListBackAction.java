/*
 * Menu action for the item list that cancels the selection remotely and shows status.
 */
package unnamed;

public final class ItemListBackAction implements Callback {
  private ItemListScreen2 owner;
  
  ItemListBackAction(ItemListScreen2 _owner) {
    owner = _owner;
  }
  
  public final void run() {
    ItemListScreen2.goBack(owner);
  }
}
