/*
 * Confirm handler of the retype-password prompt. On a match it connects, or reports an existing
 * connection, then sends registration and login to Analytics. On a mismatch it shows a dialog
 * whose OK clears the password for retyping.
 */
package app.ui;

public final class SubmitAction implements Action { // ACTION: Confirm pass

	final LoginScreen owner;

	SubmitAction(LoginScreen h) {
		owner = h;
	}

	public final void run() {
		if (app.ui.coreLG.GameCanvas.options.input.getText().equals(owner.passField.getText())) { // neu text in dialog == text in pass field
            final LoginScreen h = owner;
			final Session session = Session.getInstance();
			if (session.connected)
				app.ui.coreLG.GameCanvas.showInfoDialog(Strings.alreadyConnected());
			else
                LoginScreen.connectAndNavigate();
			// The user name is lower-cased and trimmed, as RegisterAction checked it.
			Analytics.getInstance().reg(h.userField.getText().toLowerCase().trim(), h.passField.getText());
			Analytics.getInstance().login(h.userField.getText().toLowerCase(), h.passField.getText().toLowerCase());
			return;
		}

        // Popup thong bao sai pass
		app.ui.coreLG.GameCanvas.dialog.setMessage(Strings.passwordMismatch(), null, new MenuCommand("OK", new ConfirmResetAction(this)), null);
		app.ui.coreLG.GameCanvas.popup = app.ui.coreLG.GameCanvas.dialog;
	}
}
