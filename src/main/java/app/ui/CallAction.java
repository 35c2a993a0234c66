/*
 * Menu action that dials the login screen's phone number through a tel: platform request, and does
 * nothing when the number is empty.
 */
package app.ui;

import app.ui.coreLG.TerrainMidlet;

import javax.microedition.io.ConnectionNotFoundException;

public final class CallAction implements Action {

	private MainMenuAction owner;

	CallAction(MainMenuAction hOwner) {
		owner = hOwner;
	}

	public final void run() {
		if (owner.owner.phoneNumber.equals(""))
			return;
		try {
			// The request URL is "tel:" followed by the number; if the platform cannot handle it,
			// the exception is ignored.
			TerrainMidlet.instance.platformRequest(new StringBuffer().append("tel:").append(owner.owner.phoneNumber).toString());
		} catch (final ConnectionNotFoundException e) {
		}
	}
}
