/*
 * Opens a scroll list of purchase choices for an item that has both prices. A use action comes
 * first when the selected item's name starts with the special prefix, followed by the two commands
 * passed in.
 */
package app.ui;

import app.ui.coreLG.GameCanvas;

import java.util.Vector;

public final class ItemMenuOpener
implements Action
{
  final ItemGridScreen owner;
  private final MenuCommand fullMenu;
  private final MenuCommand partialMenu;

  ItemMenuOpener(ItemGridScreen ItemGridScreenRef, MenuCommand fullMenuRef, MenuCommand partialMenuRef)
  {
    this.owner = ItemGridScreenRef;
    this.fullMenu = fullMenuRef;
    this.partialMenu = partialMenuRef;
  }
  public final void run()
  {
    Vector menu = new Vector();
    if (this.owner.getSelectedItem().name.startsWith(Strings.specialItemPrefix())) {
      menu.addElement(new MenuCommand(Strings.itemActionLabel(), new ItemUseCallback(this)));
    }
    menu.addElement(this.fullMenu);
    menu.addElement(this.partialMenu);
    // Opens with the first entry highlighted.
    GameCanvas.scrollList.open(menu, 0);
  }
}
