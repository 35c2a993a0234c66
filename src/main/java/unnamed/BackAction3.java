/*
 * Shows the help text by passing Texts.helpMessage() to Core.showMessage.
 */
package unnamed;

import coreLG.Core;

public final class BackAction3 implements Callback {

	
	BackAction3( final unnamed.ShowMenuAction owner0 ) {
	}

	public final void run() {
		// run() and perform() do the same thing.
		perform();
	}

	public final void perform() {
		Core.showMessage(
			Texts.helpMessage()
		);
	}
}
