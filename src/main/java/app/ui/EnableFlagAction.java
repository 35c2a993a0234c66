/*
 * Sets the owner's menu-open flag, but only when Player.isMyTurn() returns true.
 */
package app.ui;

public final class EnableFlagAction implements Action {

	private BattleScreen owner;

	EnableFlagAction(BattleScreen owner) {
		this.owner = owner;
	}

	public final void run() {
		if (Player.isMyTurn())
			BattleScreen.setMenuOpen(this.owner, true);
	}
}
