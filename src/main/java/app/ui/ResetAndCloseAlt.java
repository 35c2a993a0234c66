/*
 * Confirm handler for leaving outside state 5: leaves the battle, then closes the popup.
 */
package app.ui;

import app.ui.coreLG.GameCanvas;

public final class ResetAndCloseAlt implements Action {

	ResetAndCloseAlt(HandleActionRequest parent) {
	}

	public final void run() {
		BattleScreen.leaveBattle();
		GameCanvas.closePopup();
	}
}
