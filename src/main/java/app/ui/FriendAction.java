package app.ui;

public final class FriendAction implements Action {

	final MainMenuAction owner;

	FriendAction(MainMenuAction hOwner) {
		owner = hOwner;
	}

	/**
	 * The prompt is shown only while the input dialog is bound to the user field; otherwise the
	 * field is reset to the player's name.
	 */
	public final void run() {
		if (app.ui.coreLG.GameCanvas.options.input
				.equals(owner.owner.userField)) { // input dialog is bound to the user field
			app.ui.coreLG.GameCanvas.options.show(Strings.friendPrompt(), new FriendConfirmAction(this), new CloseAction2(this), 3);
			app.ui.coreLG.GameCanvas.popup = app.ui.coreLG.GameCanvas.options;
		} else {
			owner.owner.userField.setText(app.ui.coreLG.TerrainMidlet.player.name);
		}
	}
}
