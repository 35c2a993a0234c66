/*
 * Saves the chosen graphics mode and applies the world's stored record unless the mode is 2. It
 * then sets the login screen to state 1 with Sound On and Sound Off commands.
 */
package app.ui;

public final class GraphicsAction implements Action {

	final LoginScreen owner;

	GraphicsAction(LoginScreen h) {
		owner = h;
	}

	public final void run() {
		MathUtil.saveInt("graphic", BattleScreen.gameMode);
		if (BattleScreen.gameMode != 2) {
			BattleScreen.world.applyRecord();
		}
		owner.state = 1;
		owner.running = true;
		owner.leftCommand = null;
		owner.rightCommand = new MenuCommand(Strings.cmdSoundOn(), new SoundOnAction(this));
		owner.centerCommand = new MenuCommand(Strings.cmdSoundOff(), new SoundOffAction(this));

	}
}
