/*
 * Back action on the cached server list: it does the same restore to state 2 and the form's
 * commands as RestoreAction.
 */
package app.ui;

public final class RestoreAction2 implements Action {

	private LoginAction owner;

	RestoreAction2(LoginAction i) {
		owner = i;
	}

	public final void run() {
		owner.owner.state = 2;
		owner.owner.centerCommand = owner.owner.userField.command;
		owner.owner.leftCommand = owner.owner.menuLeft;
		owner.owner.rightCommand = owner.owner.menuRight;
	}
}
