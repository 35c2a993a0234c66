/*
 * Start-up splash that fills the screen with one colour and animates a four-frame strip in and
 * out. The first update initialises the canvas singletons and shows the strip. At frame 55 the
 * image is released and the login screen is shown.
 */
package app.ui;

import javax.microedition.lcdui.Graphics;

public final class SplashScreen extends Screen {

	private int frame;
	private int frameCount;
	private boolean started;
	private boolean visible;
	public static SplashScreen instance;

	public static void cinitclone() {
		instance = new SplashScreen();
	}

	static {
		Static.regClass(26);
		cinitclone();
	}

	public SplashScreen() {
		frame = 0;
		frameCount = 0;
		started = true;
	}

	public final void paint(Graphics g) {
		g.setColor(0x77d2ff);
		g.fillRect(0, 0, app.ui.coreLG.GameCanvas.screenWidth, app.ui.coreLG.GameCanvas.screenHeight);
		if (visible) {
			// Each strip frame is 71 by 51 px, taken from row frameCount * 51.
			g.drawRegion(Background.splashImage, 0, frameCount * 51, 71, 51, 0, app.ui.coreLG.GameCanvas.screenWidth / 2,
					app.ui.coreLG.GameCanvas.screenHeight / 2, 3);
		}
	}

	public final void update() {
		if (visible) {
			// Frames 1 to 3 step the strip to its last frame; from frame 50 it steps back 2, 1, 0
			// and hides at frame 53, two frames before the switch.
			if (frame < 50) {
				frameCount++;
				if (frameCount > 3) {
					frameCount = 3;
				}
			} else {
				frameCount--;
				if (frameCount < 0) {
					frameCount = 0;
					visible = false;
				}
			}
		}
		if (started) {
			app.ui.coreLG.GameCanvas.initSingletons();
			started = false;
			visible = true;
		} else if (frame == 55) {
			Background.splashImage = null;
			LoginScreen.instance.onShow();
			instance = null;
			return;
		}
		frame++;
	}

	public static void clears() {
		instance = null;
	}
}
