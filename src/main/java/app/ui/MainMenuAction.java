/*
 * Opens the login screen's menu as a scroll list of five entries: Register, Friends, Call, Reset
 * and Exit. Register, Friends and Call keep this object so they can reach the screen.
 */
package app.ui;

import java.util.Vector;

public final class MainMenuAction implements Action {

	final LoginScreen owner;

	MainMenuAction(LoginScreen h) {
		owner = h;
	}

	public final void run() { // ACTION: 5 nut menu
		final Vector rs = new Vector();

		rs.addElement(new MenuCommand(Strings.menuRegister(), new RegisterAction(this)));

		rs.addElement(new MenuCommand(Strings.menuFriends(), new FriendAction(this)));

		rs.addElement(new MenuCommand(Strings.menuCall(), new CallAction(this)));

		rs.addElement(new MenuCommand(Strings.menuReset(), new ResetAction(this)));

		rs.addElement(new MenuCommand(Strings.cmdExit(), new ExitAction(this)));

		app.ui.coreLG.GameCanvas.scrollList.open(rs, 0);
	}
}
