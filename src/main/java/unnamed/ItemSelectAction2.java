/*
 * Opens a confirm dialog for the selected row, showing its description. The action entry leads to
 * RenameItemAction and the back entry dismisses the dialog.
 */
package unnamed;

import coreLG.Core;

public final class ItemSelectAction2 implements Callback {
	
	
final unnamed.ItemListScreen4 owner;
	
	
	ItemSelectAction2(final unnamed.ItemListScreen4 owner0) {
		this.owner = owner0;
	}
	public final void perform() {
		
		ItemRecord item;
		
		// Returns with no dialog when the selection is outside items, as with an empty list.
		if ( owner.selected < 0 || owner.selected >= owner.items.size() ) {
			return;
		}
		item = (ItemRecord) owner.items.elementAt(owner.selected);
		Callback tempSelect;
		// The first two dialog entries share this one RenameItemAction instance.
		tempSelect = new RenameItemAction(this);
		Core.confirmDialog.show(
			item.description,
			new MenuItem( Texts.actionLabel(), tempSelect),
			new MenuItem( "", tempSelect ),
			new MenuItem(Texts.backLabel(), new DismissPickerAction(this))
		);
		Core.activeDialog = Core.confirmDialog;
	}
}
