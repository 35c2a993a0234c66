package app.ui;

/**
 * Back closes the amount popup and clears its count; otherwise it starts the slide out.
 */
public final class ModeToggleCallback
implements Action
{
  private ItemGridScreen owner;

  ModeToggleCallback(ItemGridScreen ItemGridScreenRef)
  {
    this.owner = ItemGridScreenRef;
  }
  public final void run()
  {
    if (this.owner.popupVisible)
    {
      this.owner.popupVisible = false;
      this.owner.getSelectedItem().count = 0;
      this.owner.rightCommand = this.owner.fullMenu;
    }
    else
    {
      this.owner.sliding = true;
    }
  }
}
