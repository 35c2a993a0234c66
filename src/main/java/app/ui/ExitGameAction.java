/*
 * Refresh action on the cached server list; it reloads the list through
 * TerrainMidlet.loadServerList.
 */
package app.ui;

import app.ui.coreLG.TerrainMidlet;

public final class ExitGameAction implements Action {

	ExitGameAction(LoginAction ownerOwner) {
	}

	public final void run() {
		TerrainMidlet.loadServerList();
	}
}
