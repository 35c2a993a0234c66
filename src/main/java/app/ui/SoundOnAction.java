/*
 * Sound On choice: it keeps the stored volume and restarts playback at that level when it is above
 * zero. It then applies and saves the volume, moves to state 2 and leaves only a Continue command.
 */
package app.ui;

import app.ui.coreLG.TerrainMidlet;

public final class SoundOnAction implements Action {

	final GraphicsAction owner;

	SoundOnAction(GraphicsAction i) {
		owner = i;
	}

	public final void run() {
		owner.owner.state = 2;
		owner.owner.running = true;
		if (LoginScreen.soundVolume > 0) {
			TerrainMidlet.stopSound();
			TerrainMidlet.setVolume(LoginScreen.soundVolume);
			TerrainMidlet.playSound();
		}
		Init.setVolume(LoginScreen.soundVolume);
		MathUtil.saveInt("sound", LoginScreen.soundVolume);
		owner.owner.centerCommand = new MenuCommand(Strings.cmdContinue(), new SoundOnDoneAction(this));
		owner.owner.rightCommand = null;
		Screen.resetKeys();
	}
}
