package app.ui;

public final class RestoreAction2 implements Action {

	private LoginAction owner;

	RestoreAction2(LoginAction i) {
		owner = i;
	}

	/**
	 * Back returns to the credentials state with the default keys.
	 */
	public final void run() {
		owner.owner.state = 2;
		owner.owner.softCenter = owner.owner.userField.command;
		owner.owner.softLeft = owner.owner.defaultLeft;
		owner.owner.softRight = owner.owner.defaultRight;
	}
}
