/*
 * Exit entry of the login menu; it quits the midlet through TerrainMidlet.quit.
 */
package app.ui;

import app.ui.coreLG.TerrainMidlet;

public final class ExitAction implements Action {

	ExitAction(MainMenuAction ownerOwner) {
	}

	public final void run() {
		TerrainMidlet.quit();
	}
}
