/*
 * Builds the center soft-key options menu for the list screen. owner is kept package-visible so
 * the menu's actions can reach the list's items and selected through it.
 */
package unnamed;

import java.util.Vector;

import coreLG.Core;

public final class ShowMenuAction implements Callback {

	
	final unnamed.ItemListScreen4 owner;
	
	
	ShowMenuAction(final unnamed.ItemListScreen4 owner0) {
		this.owner = owner0;
	}

	
	public final void perform() {
		
		// Entry order sets the menu order: remove selected, clear list, help, remove.
		Vector v = new Vector();
		
		v.addElement(new MenuItem(Texts.removeSelectedLabel(), new RemoveSelectedItemAction(this)));
		v.addElement(new MenuItem(Texts.clearListLabel(), new ClearListAction(this)));
		v.addElement(new MenuItem(Texts.helpLabel(), new BackAction3(this)));
		v.addElement(new MenuItem(Texts.removeLabel(), new RemoveItemAction(this)));
		Core.menuDialog.show(v, 0);
	}
}
