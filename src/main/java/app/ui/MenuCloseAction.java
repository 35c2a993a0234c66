/*
 * Leaves the menu by clearing the current scene and calling onShow on the main menu screen.
 */
package app.ui;

import app.ui.coreLG.GameCanvas;

/**
 * Exits the menu.
 *
 */
public final class MenuCloseAction implements Action
{
	MenuCloseAction(MenuListScreen screen)
	{
	}

	public final void run()
	{
		GameCanvas.scene = null;
		MainMenuScreen.instance.onShow();
	}
}
