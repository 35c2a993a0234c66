/*
 * In observer mode, sends a leave and clears the flag; otherwise asks yes or no, with separate
 * text for player state 5, and either confirmation then leaves the battle.
 */
package app.ui;

import app.ui.coreLG.GameCanvas;

public final class HandleActionRequest implements Action {

	HandleActionRequest(BattleScreen parent) {
	}

	public final void run() {
		if (BattleScreen.observerMode) {
			Analytics.getInstance().sendLeave((byte) 1);
			BattleScreen.observerMode = false;
			return;
		}
		if (((Player.players[BattleScreen.currentPlayer]).state != 5)) {
			GameCanvas.showYesNoDialog(Strings.confirmLeave(), new ResetAndCloseAlt(this));
		} else
			GameCanvas.showYesNoDialog(Strings.confirmLeaveInState5(), new ResetAndClose(this));
	}
}
