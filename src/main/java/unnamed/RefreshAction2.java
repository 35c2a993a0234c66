/*
 * Back soft key: shows the screen that was under the list again.
 */
package unnamed;

public final class RefreshAction2 implements Callback {

	private unnamed.ItemListScreen4 owner;
	
	
	RefreshAction2(final unnamed.ItemListScreen4 owner0) {
		this.owner = owner0;
	}

	
	public final void perform() {
		owner.previous.display();
	}
}
