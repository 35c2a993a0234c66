/*
 * Select action on an already cached server list: it copies the chosen server's address and port
 * into TerrainMidlet, connects, and saves the index under "mcntn_data".
 */
package app.ui;

import app.ui.coreLG.TerrainMidlet;


public final class ReconnectAction implements Action {

	private LoginAction owner;

	ReconnectAction(LoginAction i) {
		owner = i;
	}

	public final void run() {
		if (Unit.stringCache != null && Unit.stringCache.length != 0) {
			TerrainMidlet.serverIp = Unit.stringTable[owner.owner.selectedIdx];
			TerrainMidlet.serverPort = Unit.shortTable[owner.owner.selectedIdx];

			owner.owner.startConnection();
			MathUtil.saveInt("mcntn_data", owner.owner.selectedIdx);
		}
	}
}
