/*
 * Final step of the mode-two chain: sets BattleScreen.turnPhase to 2.
 */
package app.ui;

public final class SetModeTwo implements Action {

	SetModeTwo(SelectModeChainAlt parent) {
	}

	public final void run() {
		BattleScreen.turnPhase = 2;
	}
}
