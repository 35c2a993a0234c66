/*
 * Handles the login screen's Menu key by building a five-item menu for register, graphics, sound,
 * help and exit, and shows it with the first item selected.
 */
package unnamed;

import coreLG.MainCanvas;

import java.util.Vector;

public final class MenuAction
    implements Callback
{

    final LoginScreen screen;

    MenuAction(LoginScreen loginscreen)
    {
        screen = loginscreen;
    }

    public final void onAction()
    {
        Vector items = new Vector();
        // Each action is given this handler.
        items.addElement(new MenuItem(Texts.register(), new RegisterAction(this)));
        items.addElement(new MenuItem(Texts.graphicsOption(), new GraphicsOptionAction(this)));
        items.addElement(new MenuItem(Texts.soundOption(), new SoundOptionAction(this)));
        items.addElement(new MenuItem(Texts.help(), new HelpAction(this)));
        items.addElement(new MenuItem(Texts.exit(), new ExitAction(this)));
        MainCanvas.menu.show(items, 0);
    }
}
