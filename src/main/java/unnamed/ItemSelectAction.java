/*
 * Select action for the item list: for a non-header row, it sends the item id over the network,
 * shows status, resets ItemListScreen's scroll and selection, and stores the item's group as
 * GameScreen2.gameMode.
 */
package unnamed;

public final class ItemSelectAction implements Callback {
  private ItemListScreen2 owner;
  
  ItemSelectAction(ItemListScreen2 _owner) {
    owner = _owner;
  }
  
  public final void run() {
    ItemListScreen2 caller = owner;
    byte itemId = ((ListItem)caller.items.elementAt(caller.selectedIndex)).id;
    if (itemId != -1) {
      Cache.getNetwork().selectItem(itemId);
      GameCore.canvas.showNotice(Strings.getStatusText());
      ItemListScreen.scroll = 0;
      ItemListScreen.maxScroll = 0;
      ItemListScreen.selected = 0;
      GameScreen2.gameMode = ((ListItem)caller.items.elementAt(caller.selectedIndex)).group;
    }
  }
}
