/*
 * Handles choosing a menu entry. Header rows (number -1) do nothing. Any other entry requests that
 * number, shows the cancel dialog, resets the download list's static scroll and selection, and
 * stores the entry's iconIndex in ImageBank2.stage.
 */
package app.ui;

import app.ui.coreLG.GameCanvas;

/**
 * Select a menu item
 *
 */
public final class MenuSelectAction implements Action
{
	private MenuListScreen screen;
	
	MenuSelectAction(MenuListScreen screen)
	{
		this.screen = screen;
	}

	public final void run()
	{
		MenuListScreen _t = this.screen;
		byte number = ((MenuEntry)_t.entries.elementAt(_t.selectedIndex)).number;
		if (number == -1)
			return;
		
		Analytics.getInstance().requestItem(number);
		GameCanvas.showCancelDialog(Strings.doneMessage());
		
		DownloadListScreen.scrollOffset = 0;
		DownloadListScreen.targetScroll = 0;
		DownloadListScreen.selectedIndex = 0;
		ImageBank2.stage = ((MenuEntry)_t.entries.elementAt(_t.selectedIndex)).iconIndex;
	}
}
