/*
 * Flips BattleScreen.battleStarted each time it runs.
 */
package app.ui;

public final class ToggleAsFlag implements Action {

	ToggleAsFlag(BattleScreen parent) {
	}

	public final void run() {
		BattleScreen.battleStarted = !BattleScreen.battleStarted;
	}
}
