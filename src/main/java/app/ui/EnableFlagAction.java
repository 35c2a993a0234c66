package app.ui;

public final class EnableFlagAction implements Action {

	private BattleScreen owner;

	EnableFlagAction(BattleScreen owner) {
		this.owner = owner;
	}

	public final void run() {
		// The menu opens only on the local player's turn; otherwise nothing happens.
		if (Sprites.isMyTurn())
			BattleScreen.setMenuOpen(this.owner, true);
	}
}
