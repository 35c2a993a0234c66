package app.ui;

public final class RegisterAction implements Action {

	private MainMenuAction owner;

	RegisterAction(MainMenuAction b) {
		owner = b;
	}

	/**
	 * Registration is sent only once both fields are filled and the password is confirmed
	 * (SubmitAction).
	 */
	public final void run() {
		final LoginScreen screen;
		final String userfieldTxt = (screen = owner.owner).userField.getText().toLowerCase().trim();
		final String passfieldTxt = screen.passField.getText();

		if (userfieldTxt.equals("")
		) { // Tag ko duoc de trong
			app.ui.coreLG.GameCanvas.showMessage(Strings.registerEmptyUser());
			return;
		}

		if (passfieldTxt.equals("")
		) { // Pass ma de trong
			app.ui.coreLG.GameCanvas.dialog.setMessage(Strings.registerEmptyPass(), null, new MenuCommand("OK", new OwnerSuccessAction(screen)), null);
			app.ui.coreLG.GameCanvas.popup = app.ui.coreLG.GameCanvas.dialog;
			return;
		}
		// Neu tag and pass khong trong: nhap lai pass de xac nhan
		app.ui.coreLG.GameCanvas.options.show(Strings.confirmPassword()
				, new SubmitAction(screen), new DismissAction(screen), 2);
		app.ui.coreLG.GameCanvas.popup = app.ui.coreLG.GameCanvas.options;
	}
}
