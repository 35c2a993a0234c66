package app.ui;

public final class RetryAction implements Action {

	private LoginScreen owner;

	RetryAction(LoginScreen h) {
		owner = h;
	}

	/**
	 * Delegates to the screen's retry.
	 */
	public final void run() {
		owner.retry();
	}
}
