/*
 * Done action: it reports choice -2 to analytics and removes the left and right commands.
 */
package app.ui;

public final class GiftCloseAction implements Action {

	private GiftScreen owner;

	GiftCloseAction(GiftScreen i) {
		owner = i;
	}

	public final void run() {
		Analytics.getInstance().sendGiftChoice((byte) -2);
		owner.rightCommand = null;
		owner.leftCommand = null;
	}

}
