/*
 * Closes the item picker dialog, leaving the list unchanged.
 */
package unnamed;

import coreLG.Core;

public final class DismissPickerAction implements Callback {
	

	DismissPickerAction(final unnamed.ItemSelectAction2 owner0) {
	}

	
	public final void perform() {
		Core.closeDialog();
	}
}
