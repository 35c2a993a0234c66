/*
 * Confirm handler of the friend-name prompt: non-empty input is copied into the login screen's
 * user field, and empty input changes nothing.
 */
package app.ui;

public final class FriendConfirmAction implements Action {

	private FriendAction owner;

	FriendConfirmAction(FriendAction a) {
		owner = a;
	}

	public final void run() {

		final String s;
		if (!(s = app.ui.coreLG.GameCanvas.options.input.getText()).equals(""))
			owner.owner.owner.userField.setText(s);
	}

}
