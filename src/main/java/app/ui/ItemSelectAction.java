/*
 * Handles choosing the highlighted download row. It records the row's status text. A locked item
 * opens the options popup with confirm and return actions. Any other item stores the category in
 * ImageBank2.gold, requests the item with an empty string and shows the done dialog.
 */
package app.ui;

import app.ui.coreLG.GameCanvas;

public final class ItemSelectAction implements Action
{
	private DownloadListScreen screen;
	
	ItemSelectAction(DownloadListScreen screen)
	{
		this.screen = screen;
	}

	public final void run()
	{
		if (screen.items.size() == 0)
			return;
		
		DownloadListScreen _t = screen;
		ItemInfo m_pItem = (ItemInfo)_t.items.elementAt(_t.selectedIndex);
		DownloadListScreen.setStatus(m_pItem.kind, m_pItem.name);
		
		if (m_pItem.locked)
		{
			GameCanvas.options.show(
					new StringBuffer(String.valueOf(Strings.confirmTitle())).append(":").toString(),
					new ConfirmDownloadAction(_t, m_pItem),
					new ReturnAction(_t), 0);
			GameCanvas.popup = GameCanvas.options;
		}
		else
		{
			ImageBank2.gold = screen.category;
			Analytics.getInstance().requestItem(screen.category, m_pItem.kind, "");
			
			GameCanvas.showInfoDialog(Strings.doneMessage());
		}
	}
}
