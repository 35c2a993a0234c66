package app.ui;

import app.ui.coreLG.GameCanvas;

public final class ConfirmDownloadAction implements Action
{
	private DownloadListScreen screen;
	private final ItemInfo item;

	ConfirmDownloadAction(DownloadListScreen screen, ItemInfo entry)
	{
		this.screen = screen;
		this.item = entry;
	}

	/**
	 * Requests the item together with the password typed in the options popup.
	 */
	public final void run()
	{
		Analytics.getInstance().requestItem(this.screen.category, this.item.kind, GameCanvas.options.input.getText());
		GameCanvas.showCancelDialog(Strings.doneMessage());
	}
}
