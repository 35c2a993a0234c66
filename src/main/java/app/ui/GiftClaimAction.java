/*
 * Claims the gift under the cursor only while the animation timer is zero. An unopened box (not
 * -1) is marked -1, given a new active SpeechBubble2 and reported. The selected count rises on
 * every accepted claim.
 */
package app.ui;

public final class GiftClaimAction implements Action {

	private GiftScreen owner;

	GiftClaimAction(GiftScreen i) {
		owner = i;
	}

	public final void run() {
		owner.animating = true;
		if (owner.timer == 0) {
			if (owner.gifts[owner.cursor] != -1) {
				owner.gifts[owner.cursor] = -1;
				owner.slots[owner.cursor] = new SpeechBubble2();
				owner.slots[owner.cursor].active = true;
				Analytics.getInstance().sendGiftChoice((byte) owner.cursor);
			}
			owner.selected++;
		}
	}
}
