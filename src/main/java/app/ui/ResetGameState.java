/*
 * Zeroes turnPhase, clears observer mode, reports a leave and shows the main menu again.
 */
package app.ui;

public final class ResetGameState implements Action {

	ResetGameState(BattleScreen parent) {
	}

	public final void run() {
		BattleScreen.turnPhase = 0;
		BattleScreen.observerMode = false;
		Analytics.getInstance().sendLeave((byte) 1);
		MainMenuScreen.instance.onShow();
	}
}
