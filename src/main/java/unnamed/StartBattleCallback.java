/*
 * Shows the done message, then asks Cache to start a battle with the selected unit index.
 */
package unnamed;

import coreLG.GameCanvas;

public final class StartBattleCallback implements Callback {
	
	StartBattleCallback(UnitShopScreen screen) {
	}
	
	public final void run() {
		GameCanvas.showInfo(Strings.getDoneMessage());
        Cache.getInstance().startBattle( (byte) UnitShopScreen.selected);
	}
}
