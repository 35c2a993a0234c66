/*
 * The login button's handler checks the typed credentials and either warns about a blank field,
 * starts fetching the server list, or opens the server picker. It opens the picker by putting the
 * screen in state 3, restoring the saved server index and installing new soft-key commands.
 */
package unnamed;

import coreLG.MainCanvas;

public final class LoginAction
    implements Callback
{

    final LoginScreen screen;

    LoginAction(LoginScreen loginscreen)
    {
        screen = loginscreen;
    }

    public final void onAction()
    {
        // The name is lowercased and trimmed before the blank check, so a name of only spaces
        // counts as empty.
        String user = screen.userBox.text().toLowerCase().trim();
        String pass = screen.passBox.text();
        if(user.equals(""))
        {
            MainCanvas.showAlert(Texts.emptyUsername());
            return;
        }
        if(pass.equals(""))
        {
            // Setting activeDialog as well as showing it makes LoginScreen.inputChar ignore typed
            // characters while the dialog is open.
            MainCanvas.dialog.show(Texts.emptyPassword(), null, new MenuItem("OK", new AlertOkAction(this)), null);
            MainCanvas.activeDialog = MainCanvas.dialog;
            return;
        }
        if(ServerList.names == null || ServerList.names.length == 0)
        {
            (new Thread(new ConnectTask(this))).start();
            screen.serverIndex = 0;
            return;
        }
        screen.state = (byte)3;
        // A negative saved byte is clamped to the first server on the next line.
        screen.serverIndex = MathUtil.loadByte("mcntn_data");
        if(screen.serverIndex < 0)
            screen.serverIndex = 0;
        screen.okCommand = new MenuItem(Texts.ok(), new ServerOkAction(this));
        screen.menuCommand = new MenuItem(Texts.back(), new ServerBackAction(this));
        screen.centerCommand = new MenuItem(Texts.select(), new ServerSelectAction(this));
    }
}
