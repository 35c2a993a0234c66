/*
 * OK handler of the password-mismatch dialog: closes it, empties the password field and moves
 * focus and the centre command there so the password can be retyped.
 */
package app.ui;

public final class ConfirmResetAction implements Action {

	private SubmitAction owner;

	ConfirmResetAction(SubmitAction i) {
		owner = i;
	}

	public final void run() {
		app.ui.coreLG.GameCanvas.closePopup();
		owner.owner.focus = 1;
		owner.owner.passField.setText("");
		owner.owner.userField.focused = false;
		owner.owner.passField.focused = true;
		owner.owner.centerCommand = owner.owner.passField.command;
	}

}
