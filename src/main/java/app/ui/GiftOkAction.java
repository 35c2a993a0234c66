package app.ui;

public final class GiftOkAction implements Action {

	private GiftScreen owner;

	GiftOkAction(GiftScreen i) {
		owner = i;
	}

	/**
	 * Before the choice this sends -2, the same value the finish key sends.
	 */
	public final void run() {
		if (owner.done) {
			if (owner.previousScreen != null) {
				owner.previousScreen.onShow();
			} else {
				// Returns to the parent screen if set, otherwise to the lobby.
				ImageBank2.instance.onShow();
			}
		} else {
			Analytics.getInstance().sendGiftChoice((byte) -2);
		}
	}

}
