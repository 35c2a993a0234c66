/*
 * Cancels the owner's current item through ItemListScreen, then hides that list.
 */
package unnamed;

public final class QueueResetAction implements Callback {
  private ItemListScreen owner;
  
  QueueResetAction(ItemListScreen _owner) {
    owner = _owner;
  }
  
  public final void run() {
    ItemListScreen.cancelItem(owner);
    ItemListScreen.visible = false;
  }
}
