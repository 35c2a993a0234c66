/*
 * Cancel action of the retype-password prompt; it only closes the open popup.
 */
package app.ui;

public final class DismissAction implements Action {

	DismissAction(LoginScreen ownerOwner) {
	}

	public final void run() {
		app.ui.coreLG.GameCanvas.closePopup();
	}

}
