package app.ui;

import app.ui.coreLG.GameCanvas;

public final class RenewHandler implements app.ui.Action
{
	private app.ui.EquipMenuHandler owner;

	RenewHandler(app.ui.EquipMenuHandler owner)
	{
		this.owner = owner;
	}

	/**
	 * Shows a notice, then sends the renew request for the selected item's key. Nothing changes
	 * locally.
	 */
	public final void run()
	{
		GameCanvas.showMessage(Strings.renewNotice());
		app.ui.EquipMenuHandler handler;
		app.ui.Analytics.getInstance().sendRenew((byte)0, (handler = this.owner).owner.getSelected().key);
	}
}
