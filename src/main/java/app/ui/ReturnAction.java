/*
 * Popup action that closes the open popup through GameCanvas.closePopup.
 */
package app.ui;

import app.ui.coreLG.GameCanvas;

/**
 * Closes the popup.
 */
public final class ReturnAction implements Action
{
	ReturnAction(DownloadListScreen screen)
	{
	}

	public final void run()
	{
		GameCanvas.closePopup();
	}
}
