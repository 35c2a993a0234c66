package app.ui;

public final class ApplyDefaultSettings implements Action {

	ApplyDefaultSettings(BattleScreen parent) {
	}

	/**
	 * Reports item 100, then locks the local player on it with zero HP shown.
	 */
	public final void run() {
		Analytics.getInstance().useItem((byte) 100);
		Sprites.getMyPlayer().itemLocked = true;
		Sprites.getMyPlayer().item = 100;
		Sprites.getMyPlayer().shownHp = 0;
		Sprites.getMyPlayer().hpPercent = 0;
		Sprites.getMyPlayer().hurt = true;
	}
}
