package app.ui;

public final class RetryAction implements Action {

	private LoginScreen owner;

	RetryAction(LoginScreen h) {
		owner = h;
	}

	/**
	 * Toggles the screen's remember-password option.
	 */
	public final void run() {
		owner.toggleRemember();
	}
}
