/*
 * Removes the selected record through the cache singleton and shows a progress message.
 */
package unnamed;

import coreLG.Core;
import coreLG.TerrainMidlet;

public final class RemoveItemAction implements Callback {
	
	
	private ShowMenuAction owner;
	
	
	RemoveItemAction(final ShowMenuAction owner0) {
		this.owner = owner0;
	}

	
	public final void perform() {
		
		ItemRecord item;
		
		if ( owner.owner.selected < 0 ||
			 owner.owner.selected >= owner.owner.items.size() )
			return;
		item = (ItemRecord) owner.owner.items.elementAt(owner.owner.selected);
		// The record whose id equals the current account's id is never removed. The items vector
		// is left untouched here, and the removal goes through cache.
		if ( item.id != TerrainMidlet.account.id ) {
			cache.getInstance().remove(item.id);
			Core.showProgress(Texts.removingMessage() + "...");
		}
	}
}
