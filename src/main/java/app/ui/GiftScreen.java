/*
 * Gift-picking screen with 12 boxes in a four-column grid and a cursor that keys or the pointer
 * move. Select runs GiftClaimAction, which opens the box under the cursor and starts a 20-frame
 * animation that update counts down. Done reports a -2 choice and drops the side commands. onShow
 * resets the gifts, the slots and BattleScreen's shared effect list, then init picks the soft
 * commands from the done flag. paint and update also drive the optional static GiftAnimator and
 * those shared effects.
 */
package app.ui;

import app.ui.coreLG.TerrainMidlet;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class GiftScreen extends Screen {

	static {
		Static.regClass(27);
		cinitclone();
	}

	public GiftScreen() {
		// Cells are 50 px wide on screens at least 240 px wide, otherwise 40 px; at width 240,
		// startX = (240 - 200) / 2 + 25 = 45, the centre of the first cell.
		cellSize = ((app.ui.coreLG.GameCanvas.screenWidth >= 240) ? 50 : 40);
		columns = 4;
		startX = (app.ui.coreLG.GameCanvas.screenWidth - cellSize * columns) / 2 + cellSize / 2;
		// The grid starts lower in portrait (70) than in landscape (40), and at 25 on screens
		// under 200 px wide; the half-cell offset makes startY a cell centre too.
		startY = ((app.ui.coreLG.GameCanvas.screenWidth <= app.ui.coreLG.GameCanvas.screenHeight) ? 70 : 40) + cellSize / 2;
		if (app.ui.coreLG.GameCanvas.screenWidth < 200) {
			startY = 25 + cellSize / 2;
		}
		init();
	}

	/**
	 * Before done, Select claims and Done closes; once done, only a centre Exit command remains,
	 * and GiftOkAction leaves the screen.
	 */
	public final void init() {
		if (done) {
			centerCommand = new MenuCommand(Strings.cmdExit(), new GiftOkAction(this));
		} else {
			centerCommand = null;
		}
		if (!done) {
			leftCommand = new MenuCommand(Strings.cmdSelect(), new GiftClaimAction(this));
			rightCommand = new MenuCommand("Xong", new GiftCloseAction(this));
		} else {
			leftCommand = null;
			rightCommand = null;
		}
	}

	public final void paint(Graphics g) {
		Background.draw(g);
		for (int i = 0; i < names.length; i++) {
			// Title lines are centred and spaced 20 px apart, starting at y 5.
			TextRenderer.defaultFont.drawString(g, names[i], app.ui.coreLG.GameCanvas.screenWidth / 2, 5 + i * 20, 3);
		}
		int col = 0;
		int row = 0;
		if (menu != null) {
			menu.paint(g);
		}
		// Slots are laid out row by row, and col wraps at columns; 12 slots in 4 columns give
		// three rows.
		for (int cnt = 0; cnt < slotCount; cnt++) {
			final int x = startX + col * cellSize;
			final int y = startY + row * cellSize;
			if (cnt == cursor && !done) {
				g.setColor(0x337dff);
				// The highlight square is 4 px larger than boxImage; both sides come from its
				// width. It is hidden once done.
				g.fillRect(x - 2 - Fighter.boxImage.getWidth() / 2, y - 2 - Fighter.boxImage.getWidth() / 2,
						Fighter.boxImage.getWidth() + 4, Fighter.boxImage.getWidth() + 4);
			}
			// An opened slot draws its bubble; any other slot draws the closed box centred in its
			// cell.
			if (slots[cnt] != null) {
				slots[cnt].draw(g, x, y);
			} else {
				g.drawImage(Fighter.boxImage, x, y, 3);
			}
			if (++col == columns) {
				col = 0;
				row++;
			}
		}
		final Captions caption = TerrainMidlet.player;
		// Shows the player's coins and gems 20 px above the command bar.
		TextRenderer.infoFont.drawString(g,
				new StringBuffer().append(caption.coins).append(" ").append(Strings.moneyUnit()).append(" - ").append(caption.gems)
						.append(" ").append(Strings.pointsUnit()).toString(), 5,
				app.ui.coreLG.GameCanvas.screenHeight - Screen.commandBarHeight - 20, 0);
		for (int i = 0; i < BattleScreen.sprites.size(); i++) {
			((Effect) BattleScreen.sprites.elementAt(i)).paint(g);
		}
		super.paint(g);
	}

	public final void update() {
		// The claim animation lasts 20 frames: timer rises from 0 and resets at 20, and only then
		// can GiftClaimAction act again.
		if (animating) {
			timer++;
			if (timer == 20) {
				timer = 0;
				animating = false;
			}
		}
		if (menu != null) {
			menu.update();
			// The animator is dropped once its life goes negative.
			if (menu.life < 0) {
				menu = null;
			}
		}
		for (int cnt = 0; cnt < 12; cnt++) {
			if (slots[cnt] != null) {
				slots[cnt].update();
			}
		}
		for (int i = 0; i < BattleScreen.sprites.size(); i++) {
			((Effect) BattleScreen.sprites.elementAt(i)).update();
		}
	}

	public final void onShow() {
		// A fresh shared effect list means sprites from an earlier screen are not drawn here.
		BattleScreen.sprites = new Vector();
		gifts = new int[slotCount];
		slots = new SpeechBubble2[12];
		done = false;
		selected = 0;
		init();
		super.onShow();
	}

	public final void handleInput() {
		super.handleInput();
		// Once done, the cursor no longer moves.
		if (done) {
			return;
		}
		// Keys 4 and 6 step left and right, wrapping over the whole grid (left from 0 gives 11);
		// clearing each flag makes one press move the cursor once.
		if (app.ui.coreLG.GameCanvas.keyDown[4]) {
			app.ui.coreLG.GameCanvas.keyDown[4] = false;
			if (--cursor < 0) {
				cursor = slotCount - 1;
			}
		}
		if (app.ui.coreLG.GameCanvas.keyDown[6]) {
			app.ui.coreLG.GameCanvas.keyDown[6] = false;
			if (++cursor > slotCount - 1) {
				cursor = 0;
			}
		}
		// Keys 8 and 2 move a row down or up and clamp instead of wrapping: down from 10 gives 14,
		// which becomes 11.
		if (app.ui.coreLG.GameCanvas.keyDown[8]) {
			app.ui.coreLG.GameCanvas.keyDown[8] = false;
			cursor += columns;
			if (cursor > slotCount - 1) {
				cursor = slotCount - 1;
			}
		}
		if (app.ui.coreLG.GameCanvas.keyDown[2]) {
			app.ui.coreLG.GameCanvas.keyDown[2] = false;
			cursor -= columns;
			if (cursor < 0) {
				cursor = 0;
			}
		}
		if (app.ui.coreLG.GameCanvas.pointerReleased) {
			// Grid cell under the pointer
			final int id = (app.ui.coreLG.GameCanvas.pointerX - startX + cellSize / 2) / cellSize + (app.ui.coreLG.GameCanvas.pointerY - startY
					+ cellSize / 2)
					/ cellSize * columns;
			// Only an id of exactly -1 is ignored; other ids outside 0..11 are clamped to the
			// nearest end below.
			if (id == -1) {
				return;
			}
			// Tapping the box already under the cursor claims it, as Select does.
			if (id == cursor && leftCommand != null) {
				leftCommand.action.run();
			}
			cursor = id;
			if (cursor < 0) {
				cursor = 0;
			}
			if (cursor > slotCount - 1) {
				cursor = slotCount - 1;
			}
		}
	}

	/**
	 * Returns the first slot whose bubble id matches, or null when none does.
	 */
	public final SpeechBubble2 slotAt(int id) {
		for (int i = 0; i < slots.length; i++) {
			if (slots[i] != null && slots[i].id == id) {
				return slots[i];
			}
		}
		return null;
	}

	public static void cinitclone() {
	}

	/**
	 * Drops the static instance, the title lines and the animator.
	 */
	public static void clears() {
		instance = null;
		names = null;
		menu = null;
	}

	private int slotCount = 12;
	/**
	 * An entry becomes -1 once its box has been opened.
	 */
	public int[] gifts = new int[slotCount];
	public SpeechBubble2[] slots;
	public int cursor;
	public boolean done;
	public static GiftScreen instance;
	/**
	 * Counts accepted claims, including taps on a box that is already open.
	 */
	int selected;
	private int columns;
	private int cellSize;
	private int startX;
	private int startY;
	int timer = 0;
	boolean animating;
	public static String[] names;
	public static GiftAnimator menu;

}
