package app.ui;

public final class FriendAction implements Action {

	final MainMenuAction owner;

	FriendAction(MainMenuAction hOwner) {
		owner = hOwner;
	}

	/**
	 * Before the first login there is no player name to copy, so the name is asked for;
	 * afterwards the field is filled with the logged-in player's name.
	 */
	public final void run() {
		if (app.ui.coreLG.TerrainMidlet.player == null) {
			app.ui.coreLG.GameCanvas.options.show(Strings.friendPrompt(), new FriendConfirmAction(this), new CloseAction2(this), 3);
			app.ui.coreLG.GameCanvas.popup = app.ui.coreLG.GameCanvas.options;
		} else {
			owner.owner.userField.setText(app.ui.coreLG.TerrainMidlet.player.name);
		}
	}
}
