/*
 * Spawns an effect at its spot; each update may burst it into seven effects and drop it from the
 * effect list, recheck its support, and fall with growing speed until ground is met.
 */
package app.ui;

public class Unit {
	public int x;
	public int row;
	public int col;
	public boolean dismissed;
	public boolean checkPending;
	private boolean moving;
	private int delay;
	public static String[] stringCache;
	public static String[] stringTable;
	public static short[] shortTable;

	static {
		Static.regClass(11);
		cinitclone();
	}

	/**
	 * Arguments land shifted: the first goes to x, the second to row and the third to col.
	 */
	public Unit(int aRow, int aCol, int aDelay) {
		this.x = aRow;
		this.row = aCol;
		this.col = aDelay;
		new Effect(aCol, aDelay, (byte) 1);
	}

	public final void update() {
		int x;
		int[][] points;
		if (this.dismissed) {
			Model.shakeType = 2;
			points = BattleScreen.scatterPoints(this.row, this.col);
			for (x = 0; x < 7; x++)
				new Effect(points[0][x], points[1][x], (byte) 7);
			BattleScreen.effects.removeElement(this);
		}
		if (this.checkPending) {
			this.moving = true;
			for (x = 0; x < 14; x++) {
				// Support means any solid cell from row-7 to row+6 at col; with support, it does
				// not fall.
				if (BattleScreen.world.isSolidAt(this.row - 7 + x, this.col)) {
					this.moving = false;
					this.delay = 0;
					break;
				}
			}
			this.checkPending = false;
		}
		if (this.moving) {
			// fall with growing speed until ground is hit, then snap onto it
			int oldRow = this.row;
			int i = this.col;
			this.delay += 1;
			// Steps grow 1, 2, 3, so col moves by 6 over three frames.
			this.col += this.delay;
			for (x = 0; x < 14; x++) {
				if (BattleScreen.world.isSolidAt(this.row - 7 + x, this.col)) {
					this.moving = false;
					this.delay = 0;
					int[] hit = GameEntity.traceLine(oldRow, i, this.row, this.col);
					// A null trace leaves col at the overshot value.
					if (hit != null)
						this.col = hit[1];
					break;
				}
			}
		}
	}

	public static void cinitclone() {
	}

	public static void clears() {
		stringCache = null;
		stringTable = null;
		shortTable = null;
	}
}
