/*
 * Back action on the list that ConnectTask loaded: it returns the login screen to state 2 and
 * restores the user field's command and the screen's menuLeft and menuRight.
 */
package app.ui;

public final class RestoreAction implements Action {

	private ConnectTask owner;

	RestoreAction(ConnectTask i) {
		owner = i;
	}

	public final void run() {
		ConnectTask.ownerOf(owner).owner.state = 2;
		ConnectTask.ownerOf(owner).owner.centerCommand = ConnectTask.ownerOf(owner).owner.userField.command;
		ConnectTask.ownerOf(owner).owner.leftCommand = ConnectTask.ownerOf(owner).owner.menuLeft;
		ConnectTask.ownerOf(owner).owner.rightCommand = ConnectTask.ownerOf(owner).owner.menuRight;
	}
}
