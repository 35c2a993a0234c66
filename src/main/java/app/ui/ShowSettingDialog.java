/*
 * Opens the options dialog prefilled with Combatant.maxCharge; OK goes to ApplyRemainingTimeInput,
 * which may chain a second dialog, and cancel runs ResumeAction.
 */
package app.ui;

import app.ui.coreLG.GameCanvas;

public final class ShowSettingDialog implements Action {

	ShowSettingDialog(BattleScreen parent) {
	}

	public final void run() {
		GameCanvas.options.show("Lực bắn", new ApplyRemainingTimeInput(this),
				new ResumeAction(this), 1);
		GameCanvas.options.input.setText(String.valueOf(Combatant.maxCharge));
		GameCanvas.popup = GameCanvas.options;
	}
}
