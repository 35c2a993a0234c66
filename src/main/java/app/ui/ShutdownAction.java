/*
 * Refresh action on the list that ConnectTask loaded; it reloads the list through
 * TerrainMidlet.loadServerList.
 */
package app.ui;

import app.ui.coreLG.TerrainMidlet;

public final class ShutdownAction implements Action {

	ShutdownAction(ConnectTask ownerOwner) {
	}

	public final void run() {
		TerrainMidlet.loadServerList();
	}
}
