/*
 * Opens a menu through screenManager that lists the two commands it was built with, first then
 * second. UnitShopScreen passes its gold and coin buy commands; the screen argument is not kept.
 */
package unnamed;

import coreLG.GameCanvas;

import java.util.Vector;

public final class MenuChoiceCallback implements Callback {
	
	private final MenuItem firstCommand;
	private final MenuItem secondCommand;
	

	
	MenuChoiceCallback(UnitShopScreen screen, MenuItem a, MenuItem b) {
		
		this.firstCommand = a;
		this.secondCommand = b;
	

	}
	
	public final void run() {
		 Vector options = new Vector();
	        options.addElement(firstCommand);
	        options.addElement(secondCommand);
	        GameCanvas.screenManager.openMenu(options, 2);
	}
	
	

}
