/*
 * Action that shows the equip screen's current description text through the owning menu handler.
 */
package app.ui;

public final class DetailsHandler implements app.ui.Action
{
	private app.ui.EquipMenuHandler owner;

	DetailsHandler(app.ui.EquipMenuHandler owner)
	{
		this.owner = owner;
	}

	public final void run()
	{
		app.ui.EquipMenuHandler handler;
		(handler = this.owner).owner.showDescription();
	}
}
