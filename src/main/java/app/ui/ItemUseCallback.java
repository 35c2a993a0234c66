/*
 * Sends a special request with the selected grid item's id and the fixed values 1 and -1.
 */
package app.ui;

public final class ItemUseCallback
implements Action
{
  private ItemMenuOpener owner;

  ItemUseCallback(ItemMenuOpener ItemMenuOpenerRef)
  {
    this.owner = ItemMenuOpenerRef;
  }
  public final void run()
  {
    Analytics.getInstance().sendSpecialRequest((byte)this.owner.owner.getSelectedItem().id, (byte)1, (byte)-1);
  }
}
