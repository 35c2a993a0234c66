/*
 * Submits the stored entry with the dialog's typed text under the owner's mode, then shows a
 * status notice.
 */
package unnamed;

public final class QueueSubmitAction implements Callback {
  private ItemListScreen owner;
  private final ItemEntry item;
  
  QueueSubmitAction(ItemListScreen _owner, ItemEntry _item) {
    owner = _owner;
    item = _item;
  }
  
  public final void run() {
    Cache.getNetwork().submitEntry(owner.mode, item.id, GameCore.canvas.dialog.input.getText());
    GameCore.canvas.showNotice(Strings.getStatusText());
  }
}
