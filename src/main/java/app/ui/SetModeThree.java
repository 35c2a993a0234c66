/*
 * Sets BattleScreen.turnPhase to 3; it has no prompt of its own.
 */
package app.ui;

public final class SetModeThree implements Action {

	SetModeThree(BattleScreen parent) {
	}

	public final void run() {
		BattleScreen.turnPhase = 3;
	}
}
