package app.ui;

public final class BackAction implements Action
{
    private ItemMenu owner;

    BackAction(ItemMenu menu)
    {
        owner = menu;
    }

    public final void run() {
        // In quantity mode, Back only leaves that mode and keeps the chosen count and selection.
        // Otherwise it returns to the main menu through EquipMenu.
        if (!owner.quantityMode)
        {
            EquipMenu.instance.sliding = false;
            EquipMenu.instance.onEnter(MainMenuScreen.instance);
        } else
        {
            owner.quantityMode = false;
        }
    }
}
