package app.ui;

public final class SoundOnDoneAction implements Action {

	private SoundOnAction owner;

	SoundOnDoneAction(SoundOnAction h) {
		owner = h;
	}

	/**
	 * Marks setup as finished.
	 */
	public final void run() {
		owner.owner.owner.setupDone = true;
	}
}
