/*
 * Menu action that cancels the pending request through DownloadListScreen, then stops that
 * screen's slide-in animation.
 */
package app.ui;

/**
 * Cancels the request.
 */
public final class CancelDownloadAction implements Action
{
	private DownloadListScreen screen;
	
	CancelDownloadAction(DownloadListScreen screen)
	{
		this.screen = screen;
	}

	public final void run()
	{
		DownloadListScreen.cancelDownload(this.screen);
		DownloadListScreen.animating = false;
	}
}
