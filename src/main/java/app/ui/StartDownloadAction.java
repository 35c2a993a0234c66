package app.ui;

/**
 * Sends the request for the screen's category.
 */
public final class StartDownloadAction implements Action
{
	private DownloadListScreen screen;
	
	StartDownloadAction(DownloadListScreen screen)
	{
		this.screen = screen;
	}

	/**
	 * Sends the category request and shows the done message.
	 */
	public final void run()
	{
		DownloadListScreen.startDownload(this.screen);
	}
}
