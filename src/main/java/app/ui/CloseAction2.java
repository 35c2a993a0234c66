/*
 * Cancel action of the friend-name prompt; it only closes the open popup.
 */
package app.ui;

public final class CloseAction2 implements Action {

	CloseAction2(FriendAction ownerOwner) {
	}

	public final void run() {
		app.ui.coreLG.GameCanvas.closePopup();
	}
}
