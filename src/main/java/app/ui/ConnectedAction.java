/*
 * Select action on a list that ConnectTask has just loaded: when a list exists, it copies the
 * chosen server's address and port into TerrainMidlet, connects, and saves the index under
 * "mcntn_data".
 */
package app.ui;

import app.ui.coreLG.TerrainMidlet;


public final class ConnectedAction implements Action {

	private ConnectTask owner;

	ConnectedAction(ConnectTask i) {
		owner = i;
	}

	public final void run() {
		if (Unit.stringCache != null && Unit.stringCache.length != 0) {
			TerrainMidlet.serverIp = Unit.stringTable[ConnectTask.ownerOf(owner).owner.selectedIdx];
			TerrainMidlet.serverPort = Unit.shortTable[ConnectTask.ownerOf(owner).owner.selectedIdx];

			ConnectTask.ownerOf(owner).owner.startConnection();
			MathUtil.saveInt("mcntn_data", ConnectTask.ownerOf(owner).owner.selectedIdx);
		}
	}
}
