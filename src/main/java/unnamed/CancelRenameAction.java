/*
 * Closes the rename input dialog without sending anything.
 */
package unnamed;

import coreLG.Core;

public final class CancelRenameAction implements Callback {
	

	CancelRenameAction(final unnamed.RenameItemAction owner0) {
	}

	
	public final void perform() {
		Core.closeDialog();
	}
}
