package app.ui;

public final class SoundOffDoneAction implements Action {

	private SoundOffAction owner;

	SoundOffDoneAction(SoundOffAction h) {
		owner = h;
	}

	/**
	 * Marks setup as finished.
	 */
	public final void run() {
		owner.owner.owner.setupDone = true;
	}
}
