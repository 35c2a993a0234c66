package app.ui;

public final class SoundOnDoneAction implements Action {

	private SoundOnAction owner;

	SoundOnDoneAction(SoundOnAction h) {
		owner = h;
	}

	/**
	 * Continue plays the rest of the intro fast.
	 */
	public final void run() {
		owner.owner.owner.fireHeld = true;
	}
}
