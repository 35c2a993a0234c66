/*
 * OK handler of the login empty-password dialog: it closes the dialog and moves focus and the
 * centre command to the password field.
 */
package app.ui;

public final class LoginSuccessAction implements Action {

	private LoginAction owner;

	LoginSuccessAction(LoginAction hOwner) {
		owner = hOwner;
	}

	public final void run() {
		app.ui.coreLG.GameCanvas.closePopup();
		owner.owner.focus = 1;
		owner.owner.userField.focused = false;
		owner.owner.passField.focused = true;
		owner.owner.centerCommand = owner.owner.passField.command;
	}
}
