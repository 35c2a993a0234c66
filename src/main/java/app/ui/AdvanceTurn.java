/*
 * Records the current player's position as their last one, refreshes the status bar and takes one
 * shot off the owner's remaining count.
 */
package app.ui;

public final class AdvanceTurn implements Action {

	private BattleScreen owner;

	AdvanceTurn(BattleScreen owner) {
		this.owner = owner;
	}

	public final void run() {
		Player.players[BattleScreen.currentPlayer].lastX = Player.players[BattleScreen.currentPlayer].posX;
		Player.players[BattleScreen.currentPlayer].lastY = Player.players[BattleScreen.currentPlayer].posY;
		BattleScreen.statusBar.refresh();
		BattleScreen.setRemainingShots(this.owner,
				BattleScreen.getRemainingShots(this.owner) - 1);
	}
}
