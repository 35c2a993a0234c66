package app.ui;

import app.ui.coreLG.TerrainMidlet;

import java.io.PrintStream;

public final class ReconnectAction implements Action {

	private LoginAction owner;

	ReconnectAction(LoginAction i) {
		owner = i;
	}

	public final void run() {
		// Same as ConnectedAction: connects to the chosen server and remembers the index.
		if (Unit.stringCache != null && Unit.stringCache.length != 0) {
			TerrainMidlet.serverIp = Unit.stringTable[owner.owner.selectedIdx];
			TerrainMidlet.serverPort = Unit.shortTable[owner.owner.selectedIdx];
			PrintStream out = System.out;
			new StringBuffer().append("[lb] IP= ").append(TerrainMidlet.serverIp).append(" PORT= ").append(
					TerrainMidlet.serverPort);

			owner.owner.startConnection();
			MathUtil.saveInt("mcntn_data", owner.owner.selectedIdx);
		}
	}
}
