/*
 * Starts submitting the entry selected in ItemListScreen and records its id and name as status.
 * Entries that need confirming open a dialog whose submit action sends the typed text; other
 * entries are submitted at once with empty text under the screen's mode.
 */
package unnamed;

public final class QueueStartAction implements Callback {
  private ItemListScreen owner;
  
  QueueStartAction(ItemListScreen _owner) {
    owner = _owner;
  }
  
  public final void run() {
    // With no entries there is nothing to select.
    if (ItemListScreen.entries.size() == 0) {
      return;
    }
    ItemListScreen caller = owner;
    ItemEntry entry = (ItemEntry)ItemListScreen.entries.elementAt(ItemListScreen.selected);
    ItemListScreen.setStatus(entry.id, entry.name);
    if (entry.confirm) {
      GameCore.canvas.dialog.showConfirm(Strings.getSenderLabel() + ":", new QueueSubmitAction(caller, entry), new QueueCancelAction(caller), 0);
      GameCore.canvas.currentScreen = GameCore.canvas.dialog;
    } else {
      GameScreen2.activeMode = caller.mode;
      Cache.getNetwork().submitEntry(caller.mode, entry.id, "");
      GameCore.canvas.showAlert(Strings.getStatusText());
    }
  }
}
