/*
 * Sets BattleScreen.turnPhase to 1 once the mode-one prompt is confirmed.
 */
package app.ui;

public final class SetModeOne implements Action {

	SetModeOne(ConfirmSelectMode parent) {
	}

	public final void run() {
		BattleScreen.turnPhase = 1;
	}
}
