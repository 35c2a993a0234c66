/*
 * Sound Off choice: it sets the volume to 0, applies and saves it, moves the login screen to state
 * 2 and leaves only a Continue command.
 */
package app.ui;

public final class SoundOffAction implements Action {

	final GraphicsAction owner;

	SoundOffAction(GraphicsAction i) {
		owner = i;
	}

	public final void run() {
		owner.owner.state = 2;
		owner.owner.running = true;
		LoginScreen.soundVolume = 0;
		Init.setVolume(LoginScreen.soundVolume);
		MathUtil.saveInt("sound", LoginScreen.soundVolume);
		owner.owner.centerCommand = new MenuCommand(Strings.cmdContinue(), new SoundOffDoneAction(this));
		owner.owner.rightCommand = null;
		Screen.resetKeys();
	}
}
