/*
 * Reports item 100 to analytics, locks it as the local player's item, zeroes their shown HP and
 * percentage, and sets hurt.
 */
package app.ui;

public final class ApplyDefaultSettings implements Action {

	ApplyDefaultSettings(BattleScreen parent) {
	}

	public final void run() {
		Analytics.getInstance().useItem((byte) 100);
		Player.getMyPlayer().itemLocked = true;
		Player.getMyPlayer().item = 100;
		Player.getMyPlayer().shownHp = 0;
		Player.getMyPlayer().hpPercent = 0;
		Player.getMyPlayer().hurt = true;
	}
}
