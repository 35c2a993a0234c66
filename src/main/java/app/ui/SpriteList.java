/*
 * Holds the live Physics particles and updates and paints them in insertion order. The emit
 * overloads cap how many particles may exist, and BattleScreen.gameMode 1 or 2 lowers the caps;
 * particles leave through remove.
 */
package app.ui;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class SpriteList {
	private Vector items;

	public SpriteList() {
		items = new Vector();
	}

	public final void emit(int x, int y, byte type) {
		// For types 7, 13, 19 and 21 the cap is 300, or 20 in mode 1, or 0 in mode 2, where none
		// spawn; every other type is capped at 30.
		int max = 300;
		if (BattleScreen.gameMode == 1) {
			max = 20;
		}
		if (BattleScreen.gameMode == 2) {
			max = 0;
		}
		// Only types 7, 13, 19 and 21 use the mode-dependent cap
		if (items.size() < (type != 7 && type != 13 && type != 19 && type != 21 ? 30 : max)) {
			// Type 4 is added only when MathUtil.randomUpTo(2) returns 0.
			if (type == 4) {
				if (MathUtil.randomUpTo(2) == 0) {
					items.addElement(new Physics(x, y, type));
				}
			} else {
				items.addElement(new Physics(x, y, type));
			}
		}
	}

	/**
	 * A particle that flies straight from one point to the other in 10 frames.
	 */
	public final void addTrail(int fromX, int fromY, int toX, int toY, int kind) {
		// Velocity is the distance divided by 10 and truncated: going from x 0 to x 25 gives 2 per
		// frame.
		items.addElement(new Physics(fromX, fromY, (toX - fromX) / 10, (toY - fromY) / 10, kind));
	}

	public final void emit(int x, int y, int vx, int vy, byte type) {
		// The cap is 100, or 20 in mode 1, or 10 in mode 2; type 10 is always added regardless of
		// it.
		int max = 100;
		if (BattleScreen.gameMode == 1) {
			max = 20;
		} else if (BattleScreen.gameMode == 2) {
			max = 10;
		}
		if (type == 10) {
			items.addElement(new Physics(x, y, vx, vy, type));
			return;
		}
		if (type == 6 || type == 8 || type == 9 || type == 12) {
			if (items.size() < max) {
				items.addElement(new Physics(x, y, vx, vy, type));
			}
			return;
		}
		if (items.size() < max) {
			items.addElement(new Physics(x, y, vx, vy, type));
		}
	}

	public final void update() {
		for (int i = 0; i < items.size(); i++) {
			((Physics) items.elementAt(i)).update();
		}
	}

	public final void paint(Graphics g) {
		for (int i = 0; i < items.size(); i++) {
			((Physics) items.elementAt(i)).paint(g);
		}
	}

	/**
	 * Removes the first matching entry; nothing changes if s is not in the list.
	 */
	public final void remove(Physics s) {
		items.removeElement(s);
	}
}
