/*
 * Enters the shared menu screen, passing the battle screen that created this action.
 */
package app.ui;

public final class ApplyOwnerToHq implements Action {

	private BattleScreen owner;

	ApplyOwnerToHq(BattleScreen owner) {
		this.owner = owner;
	}

	public final void run() {
		MenuScreen.instance.enter(this.owner);
	}
}
