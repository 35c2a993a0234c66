/*
 * OK handler of the register empty-password dialog: it moves focus and the centre command to the
 * password field, then closes the popup.
 */
package app.ui;

public final class OwnerSuccessAction implements Action {

	private LoginScreen owner;

	OwnerSuccessAction(LoginScreen i) {
		owner = i;
	}

	public final void run() {
		owner.focus = 1;
		owner.userField.focused = false;
		owner.passField.focused = true;
		owner.centerCommand = owner.passField.command;
		app.ui.coreLG.GameCanvas.closePopup();
	}
}
