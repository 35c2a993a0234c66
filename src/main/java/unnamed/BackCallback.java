/*
 * Callback that leaves the unit shop by calling the screen's onBack.
 */
package unnamed;

public final class BackCallback implements Callback {
	private UnitShopScreen screen;
	
	BackCallback(UnitShopScreen screen){
		this.screen = screen;
	}
	
	public final void run() {
		screen.onBack();
	}
}
