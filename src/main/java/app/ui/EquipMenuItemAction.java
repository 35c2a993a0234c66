/*
 * Shows details for the grid's selected slot in one of three ways. A non-material slot shows its
 * describe() text. A material slot whose description starts with the special prefix shows a wait
 * message and sends a special request keyed by its id. Any other material slot shows its
 * description.
 */
package app.ui;

import app.ui.coreLG.GameCanvas;

public final class EquipMenuItemAction implements Action
{
    private OpenEquipMenuAction owner;

    EquipMenuItemAction(OpenEquipMenuAction action)
    {
        owner = action;
    }

    public final void run() {
        // This assumes getSelected() is non-null, which holds only while the grid's list is
        // non-empty.
        if (!owner.owner.getSelected().material)
        {
            GameCanvas.showMessage(owner.owner.getSelected().describe());
        } else
        if (owner.owner.getSelected().description.startsWith(Strings.specialPrefix()))
        {
            GameCanvas.showMessage(Strings.waitMessage());
            // The slot id is cast to byte, so only its low 8 bits are sent.
            Analytics.getInstance().sendSpecialRequest((byte)owner.owner.getSelected().id, (byte)1, (byte)-1);
        } else
        {
            GameCanvas.showMessage(owner.owner.getSelected().description);
        }
    }
}
