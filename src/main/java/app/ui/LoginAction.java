/*
 * Login button handler: it checks the trimmed, lower-cased user name and the password, then shows
 * the server list. With no cached list it loads one on a background ConnectTask. Otherwise it
 * switches straight to state 3 with Select, Refresh and Back and restores the last chosen server.
 */
package app.ui;

public final class LoginAction implements Action {

	final LoginScreen owner;

	LoginAction(LoginScreen h) {
		owner = h;
	}

	public final void run() {
		final String userfieldTxt = owner.userField.getText().toLowerCase().trim();
		final String passfieldTxt = owner.passField.getText();
		if (userfieldTxt.equals(""))
		{
			app.ui.coreLG.GameCanvas.showMessage(Strings.loginEmptyUser());
			return;
		}
		if (passfieldTxt.equals(""))
		{
			// An empty password opens a dialog whose OK moves focus to the password field.
			app.ui.coreLG.GameCanvas.dialog.setMessage(Strings.loginEmptyPass(), null, new MenuCommand("OK", new LoginSuccessAction(this)), null);
			app.ui.coreLG.GameCanvas.popup = app.ui.coreLG.GameCanvas.dialog;
			return;
		}
		if (Unit.stringCache == null || Unit.stringCache.length == 0)
		{
            // Server list not loaded yet: fetch it in the background
			new Thread(new ConnectTask(this)).start();
			owner.selectedIdx = 0;
		}
		else
		{
			owner.state = 3;
            // chọn máy chủ phù hợp nhấn tham gia
			final int savedIdx = MathUtil.readRecordByte("mcntn_data");
			// The index saved by an earlier Select is reused; a negative read falls back to the
			// first server.
			owner.selectedIdx = ((savedIdx >= 0) ? savedIdx : 0);
			owner.leftCommand = new MenuCommand(Strings.cmdSelect(), new ReconnectAction(this));
			owner.rightCommand = new MenuCommand(Strings.cmdRefresh(), new ExitGameAction(this));
			owner.centerCommand = new MenuCommand(Strings.cmdBack(), new RestoreAction2(this));
		}
	}
}
