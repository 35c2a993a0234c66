/*
 * Menu action that passes its screen to MenuListScreen.goBack, which cancels the request and shows
 * the done dialog.
 */
package app.ui;

/**
 * Cancels the request.
 *
 */
public final class MenuBackAction implements Action
{
	private MenuListScreen screen;
	
	MenuBackAction(MenuListScreen screen)
	{
		this.screen = screen;
	}

	public final void run()
	{
		MenuListScreen.goBack(this.screen);
	}
}
