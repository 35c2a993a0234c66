/*
 * Opens the quantity popup on the item grid. It resets the amount to 1, clears every slot's count
 * and mark, removes the left soft key, and puts the purchase choice that the selected item's
 * prices allow on the right key.
 */
package app.ui;

public final class EditModeCallback
implements Action
{
  private ItemGridScreen owner;
  private final MenuCommand fullMenu;
  private final MenuCommand partialMenu;
  private final MenuCommand emptyMenu;

  EditModeCallback(ItemGridScreen ItemGridScreenRef, MenuCommand fullMenuRef, MenuCommand partialMenuRef, MenuCommand emptyMenuRef)
  {
    this.owner = ItemGridScreenRef;
    this.fullMenu = fullMenuRef;
    this.partialMenu = partialMenuRef;
    this.emptyMenu = emptyMenuRef;
  }
  public final void run()
  {
    this.owner.popupVisible = true;
    this.owner.amount = 1;
    for (int i = 0; i < this.owner.items.size(); i++)
    {
      ((ItemSlot)this.owner.items.elementAt(i)).count = 0;
      ((ItemSlot)this.owner.items.elementAt(i)).selected = false;
    }
    // A price of -1 means absent. When only gold is absent the key is partialMenu, when any other
    // price is absent it is emptyMenu, and with both prices it is fullMenu. With buildMenus'
    // arguments these are the gem buy, the gold buy and the menu opener.
    if ((this.owner.selectedItem.rentPrice == -1) || (this.owner.selectedItem.price == -1))
    {
      if ((this.owner.selectedItem.price == -1) && (this.owner.selectedItem.rentPrice != -1)) this.owner.rightCommand = this.partialMenu; else
        this.owner.rightCommand = this.emptyMenu;
    }
    else this.owner.rightCommand = this.fullMenu;
    this.owner.leftCommand = null;
  }
}
