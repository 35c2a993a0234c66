/*
 * Stores the options dialog's integer as Combatant.maxCharge, then either closes the popup or, for
 * gun types 6 and 8, chains a second input for markStep.
 */
package app.ui;

import app.ui.coreLG.GameCanvas;

public final class ApplyRemainingTimeInput implements Action {

	ApplyRemainingTimeInput(ShowSettingDialog parent) {
	}

	public final void run() {
		int i;
		try {
			i = Integer.parseInt(GameCanvas.options.input.getText());
		} catch (Exception e) {
			i = 30;
		}
		Combatant.maxCharge = i;
		Combatant player;
		// Other gun types need only one value, so the dialog ends here.
		if (((player = Player.players[BattleScreen.currentPlayer]).gunType != 6) && (player.gunType != 8)) {
			GameCanvas.closePopup();
			return;
		}
		GameCanvas.options.show("Lực bắn 2", new ApplyPInput(this),
				new CloseDialog(this), 1);
		GameCanvas.options.input.setText(String.valueOf(Combatant.markStep));
		GameCanvas.popup = GameCanvas.options;
	}
}
