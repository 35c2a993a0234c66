/*
 * Sends the typed text for the selected record, reaching the list through the chain
 * RenameItemAction, ItemSelectAction2, ItemListScreen4.
 */
package unnamed;

import coreLG.Core;

public final class RenameConfirmAction implements Callback {
	
	private unnamed.RenameItemAction owner;
	
	RenameConfirmAction( final unnamed.RenameItemAction owner0 ) {
		this.owner = owner0;
	}
	
	
	public final void perform() {
		
		ItemRecord item;
		String newName;
		
		item = (ItemRecord) owner.owner.owner.items.elementAt(owner.owner.owner.selected);
		newName = Core.inputDialog.textField.getText();
		// Empty input does nothing and leaves the dialog state as it is.
		if ( newName.length() != 0 ) {
			cache.getInstance().sendMessage(item.id, newName);
			// Makes paint draw icon 0 for this row.
			item.messageSent = true;
			Core.showMessage(Texts.sentMessage());
			// RenameItemAction refuses to open the input dialog while this is above 0.
			Core.messageCooldown = 100;
		}
	}
}
