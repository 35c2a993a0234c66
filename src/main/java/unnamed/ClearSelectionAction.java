/*
 * Menu action that clears the canvas's pending item, then reloads the main menu.
 */
package unnamed;

public final class ClearSelectionAction implements Callback {
  ClearSelectionAction(ItemListScreen2 _owner) {}
  
  public final void run() {
    GameCore.canvas.pendingItem = null;
    MainMenuScreen.instance.reloadMenu();
  }
}
