/*
 * Loads the server list on a background thread while a loading message is shown, then puts the
 * login screen into its server-list state (3) with new soft commands. Success gives Select,
 * Refresh and Back. Failure sets only Refresh and Back and leaves the left command as it was. The
 * nested actions reach the login screen through ownerOf.
 */
package app.ui;

import app.ui.coreLG.TerrainMidlet;


public final class ConnectTask implements Runnable {

	private LoginAction owner;

	ConnectTask(LoginAction i) {
		owner = i;
	}

	public final void run() {

		try {
			// The loading message stays up until the list returns or loading fails.
			app.ui.coreLG.GameCanvas.showMessage(Strings.loadingServers());
			TerrainMidlet.loadServerList();

			// Closing the message before changing state keeps the popup from covering the new
			// list.
			app.ui.coreLG.GameCanvas.closePopup();
			owner.owner.state = 3;
			owner.owner.leftCommand = new MenuCommand(Strings.cmdSelect(), new ConnectedAction(this));

			owner.owner.rightCommand = new MenuCommand(Strings.cmdRefresh(), new ShutdownAction(this));
			owner.owner.centerCommand = new MenuCommand(Strings.cmdBack(), new RestoreAction(this));

		} catch (final Exception e) {
			app.ui.coreLG.GameCanvas.closePopup();
			owner.owner.state = 3;
			owner.owner.rightCommand = new MenuCommand(Strings.cmdRefresh(), new ShutdownAction(this));
			owner.owner.centerCommand = new MenuCommand(Strings.cmdBack(), new RestoreAction(this));
		}
	}

	// Gives the nested actions access to the login action
	static LoginAction ownerOf(ConnectTask task) {
		return task.owner;
	}

}
