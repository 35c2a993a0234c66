package app.ui;

import app.ui.coreLG.GameCanvas;

import java.util.Vector;

/**
 * Builds the popup for the Menu command: Renew only for a selected item with zero durability, View
 * whenever the list has an item, then the bag (StateAction) and Back always.
 */
public final class EquipMenuHandler implements app.ui.Action
{
	final app.ui.EquipMenu owner;

	EquipMenuHandler(app.ui.EquipMenu owner)
	{
		this.owner = owner;
	}

	public final void run()
	{
		Vector vector = new Vector();
		if (owner.equips.size() != 0)
		{
			// Safe only while selectedIndex is inside equips.
			if (owner.getSelected().expireDays == 0)
			{
				vector.addElement(new app.ui.MenuCommand("Gia h\u1ea1n", new app.ui.RenewHandler(this)));
			}
			vector.addElement(new app.ui.MenuCommand(Strings.viewLabel(), new app.ui.DetailsHandler(this)));
		}
		vector.addElement(new app.ui.MenuCommand(Strings.itemMenuTitle(), new app.ui.StateAction(this)));
		vector.addElement(new app.ui.MenuCommand(Strings.backLabel(), new app.ui.VerifyAction(owner)));
		GameCanvas.scrollList.open(vector, 0);
	}
}
