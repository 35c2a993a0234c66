/*
 * Opens a text input dialog for the selected row, unless the message cooldown is still running.
 */
package unnamed;

import coreLG.Core;

public final class RenameItemAction implements Callback {
	
	final unnamed.ItemSelectAction2 owner;
	
	
	RenameItemAction(final unnamed.ItemSelectAction2 owner0) {
		this.owner = owner0;
	}
	
	
	public final void perform() {
		
		ItemRecord item;
		
		// An invalid selection does nothing.
		if ( owner.owner.selected >= 0 &&
			 owner.owner.selected < owner.owner.items.size() ) {
			// Shows a wait message instead of the input dialog while the cooldown from the last
			// send is above zero.
			if ( Core.messageCooldown > 0 ) {
				Core.showMessage(Texts.waitMessage());
				return;
			}
			item = (ItemRecord) owner.owner.items.elementAt(owner.owner.selected);
			// The prompt ends with the item's name; confirm leads to RenameConfirmAction and
			// cancel to CancelRenameAction.
			Core.inputDialog.show(
				Texts.messagePrompt() + item.name + ":",
				new RenameConfirmAction(this),
				new CancelRenameAction(this),
				0
			);
			Core.activeDialog = Core.inputDialog;
		}
	}
}
