package app.ui;

public final class SoundOffDoneAction implements Action {

	private SoundOffAction owner;

	SoundOffDoneAction(SoundOffAction h) {
		owner = h;
	}

	/**
	 * Continue plays the rest of the intro fast.
	 */
	public final void run() {
		owner.owner.owner.fireHeld = true;
	}
}
