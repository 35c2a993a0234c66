/*
 * Turns server events into screen changes and handles the start-up step of finding and joining a
 * game server. downloadServerList reads a host:port text over HTTP, caches it in the record store
 * "vtARMY2" (which loadStoredHost reads back) and hands the address to Session. The other instance
 * methods act on static screen singletons, creating list and payment screens on first use, closing
 * the current popup and entering a screen chosen from GameCanvas.scene. The static serverLoaded
 * flag stops repeat downloads, and clears resets it along with the shared instance.
 */
package app.ui;

import app.ui.coreLG.GameCanvas;
import app.ui.coreLG.TerrainMidlet;

import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import javax.microedition.io.Connector;

/**
 * The object holds no fields of its own; every method works on static state, so any instance
 * behaves like any other.
 */
public final class Launcher implements Channel {

    /**
     * Set only after a connect call returns without throwing; while it is false, each
     * downloadServerList call fetches the list again.
     */
    private static boolean serverLoaded;
    /**
     * Created lazily by getInstance and dropped by clears; there is no locking around creation.
     */
    private static Launcher instance;

    static {
        Static.regClass(55);
        cinitclone();
    }

    /**
     * Returns the same object on every call until clears sets the field back to null.
     */
    public static Launcher getInstance() {
        if (instance == null) {
            instance = new Launcher();
        }
        return instance;
    }

    /**
     * The store is opened with create set to false, so a missing store throws and ends in null, as
     * does any other failure. Record id 1 is the id a new store gives its first added record,
     * which is where downloadServerList writes. For example, the name "ARMY2" opens the store
     * "vtARMY2".
     */
    private static byte[] readRecord(String name) {
        try {
            RecordStore rs;
            rs = RecordStore.openRecordStore("vt" + name, false);
            byte[] data= rs.getRecord(1);
            rs.closeRecordStore();
            return data;
        } catch (Exception e) {
           return null;
        }
        
    }

    /**
     * Returns the text from the last download that reached the cache write, in host:port form and
     * decoded with the platform default charset, or null if nothing was ever saved.
     */
    public static String loadStoredHost() {
        byte[] data = readRecord("ARMY2");
        if (data == null) {
            return null;
        }
        return new String(data);
    }

    /**
     * Runs fetch, cache, split and connect in that order, and only while serverLoaded is false;
     * any exception on the way is dropped and leaves the flag false.
     */
    public void downloadServerList() {
        if (!serverLoaded) {
            try {
                // The MIDlet property server-list-url (e.g. from a JAD) replaces the fixed address.
                String url = TerrainMidlet.instance.getAppProperty("server-list-url");
                // Falls back to the built-in address only when the property is absent.
                HttpConnection hc = (HttpConnection) Connector.open(url != null ? url : "http://203.0.113.19/srvip/server.txt");
                hc.setRequestMethod("GET");
                hc.setRequestProperty("Content-Type", "//text plain");
                hc.setRequestProperty("Connection", "close");

                // Any status other than 200 skips the cache, the connect and the flag, but the
                // ready message below is still shown.
                if (hc.getResponseCode() == HttpConnection.HTTP_OK) {
                    String str = "";
                    InputStream is = hc.openInputStream();
                    // getLength gives -1 when the server sends no content length, which selects
                    // the loop branch.
                    int len = (int) hc.getLength();
                    if (len != -1) {
                        // The whole known length is taken with a single read call into a buffer of
                        // exactly that size.
                        byte[] data = new byte[len];
                        is.read(data);
                        str = new String(data);
                    } else {
                        // No length given: the text runs to the end of the stream.
                        int ch;
                        while ((ch = is.read()) != -1) {
                            // Each byte becomes one char, so only single-byte text comes through
                            // unchanged.
                            str += (char) ch;
                        }
                    }
                    // A failure to cache is ignored so that the connect still goes ahead.
                    try {
                        RecordStore rs = RecordStore.openRecordStore("vt" + "ARMY2", true);
                        byte[] array = str.getBytes();
                        // Overwrites record 1 when the store already has records and adds it
                        // otherwise, so the store keeps a single record where readRecord looks.
                        if (rs.getNumRecords() > 0) {
                            rs.setRecord(1, array, 0, array.length);
                        } else {
                            rs.addRecord(array, 0, array.length);
                        }
                        rs.closeRecordStore();
                    } catch (Exception e) { }
                    // response has the form host:port
                    int marker = str.indexOf(":");
                    // For example, "abc:5000" gives the host "abc" and the port 5000. Text without
                    // a colon makes indexOf return -1; substring then throws, the outer catch
                    // absorbs it and serverLoaded stays false.
                    String ip = str.substring(0, marker);
                    String portStr = str.substring(marker + 1);
                    Session.getInstance().connect(ip, Integer.parseInt(portStr));
                    serverLoaded = true;
                }
            } catch (Exception e) { }
        }
        // Shown on every call, whether the server was just loaded, was loaded before or failed.
        GameCanvas.showMessage(Strings.serverReadyText());
    }

    public void showStatusMessage() {
        GameCanvas.showCancelDialog(Strings.waitingText());
    }

    public void resetAll() {
        GameCanvas.showMessage(Strings.disconnectedText());
        // The equipment lists are cleared only when the equip menu was ever built; the login
        // screen is shown in either case.
        if (EquipMenu.instance != null) {
            EquipMenu.allEquips.removeAllElements();
            EquipMenu.instance.equips.removeAllElements();
        }
         LoginScreen.instance.onShow();
    }

    public void showMessage(String msg) {
        GameCanvas.showMessage(msg);
    }

    public void reloadScene() {
        // Both branches set the username from the field. Only rememberFlag 1 saves the
        // credentials; any other value writes empty strings over the saved ones.
        if (LoginScreen.rememberFlag == 1) {
            TerrainMidlet.player.username = LoginScreen.instance.userField.getText();
            MathUtil.saveRecord("caroun", LoginScreen.instance.userField.getText());
            MathUtil.saveRecord("caropass", LoginScreen.instance.passField.getText());
        } else {
            TerrainMidlet.player.username = LoginScreen.instance.userField.getText();
            MathUtil.saveRecord("caroun", "");
            MathUtil.saveRecord("caropass", "");
        }
        GameCanvas.closePopup();
        // A new main menu is built on every call, replacing the previous instance.
        MainMenuScreen.instance = new MainMenuScreen();
        MainMenuScreen.instance.onShow();
        // The menu is entered only when it already holds items.
        if(MenuScreen.instance.items.size()!=0)
            MenuScreen.instance.enter(MainMenuScreen.instance);
    }

    public void setFlagForId(int userId, boolean flag) {
        // The popup closes only when the id is the local player's. Every slot with a matching id
        // is updated, so duplicate ids all change.
        if (userId == TerrainMidlet.player.id) {
            GameCanvas.closePopup();
        }
        for (int i = 0; i < ImageBank2.instance.slots.size(); i++) {
            Captions entry = (Captions) ImageBank2.instance.slots.elementAt(i);
            if (entry.id == userId) {
                entry.ready = flag;
            }
        }
    }

    public void sendMessageTo(String text, int userId) {
        if (ImageBank2.instance.isActive()) {
            // Stage 7 suppresses the bubble; when neither screen is active, the message is
            // dropped.
            if (ImageBank2.stage != 7) {
                ImageBank2.instance.showBubble(userId, text, 90);
            }
        } else if (BattleScreen.instance.isActive()) {
            BattleScreen.instance.addMessage(userId, text);
        }
    }

    public void handleResponse(int userId, String response) {
        // The slot is cleared first. After that, stage 7 and whether the id is the local player's
        // decide between an OK dialog, the download list, or resetting that player's message timer
        // and text.
        ImageBank2.instance.clearSlot(userId);
        if (ImageBank2.stage != 7) {
            if (userId == TerrainMidlet.player.id) {
                GameCanvas.dialog.setMessage(response, null, new MenuCommand("OK", new DialogOkAction(this)), null);
                GameCanvas.popup = GameCanvas.dialog;
            } else {
                Player.getPlayerById(userId).messageTimer = -1;
                Player.getPlayerById(userId).message = "";
            }
        } else {
            if (userId == TerrainMidlet.player.id) {
                DownloadListScreen.instance.onShow();
            } else {
                Player.getPlayerById(userId).messageTimer = -1;
                Player.getPlayerById(userId).message = "";
            }
        }
    }

    public void showGroupList(byte mode, byte colorCode, Vector items, String title) {
        if (ItemListScreen2.instance == null) {
            ItemListScreen2.instance = new ItemListScreen2();
        }
        // The popup is closed before the list opens, and the main menu is passed as the screen the
        // list enters from.
        GameCanvas.closePopup();
        ItemListScreen2.instance.title = title;
        ItemListScreen2.instance.depth = colorCode;
        ItemListScreen2.instance.open(mode, items);
        ItemListScreen2.instance.onEnter(MainMenuScreen.instance);
    }

    public void sendSmsConfirm(final String text, boolean flag, final String phone) {
        // When the flag is false, no SMS is attempted; sendSms below sends without this check.
        if (!flag) {
            GameCanvas.showMessage(Strings.smsUnavailableText());
        } else {
            TerrainMidlet.sendSms(text, "sms://" + phone, new SmsSentCallback(this), new SmsFailedCallback(this));
        }
    }

    public void sendSms(final String text, final String phone) {
        TerrainMidlet.sendSms(text, "sms://" + phone, new SmsSentCallback(this), new SmsFailedCallback(this));
    }

    public void refreshList(Vector items) {
        if (ItemListScreen2.instance == null) {
            ItemListScreen2.instance = new ItemListScreen2();
        }
        GameCanvas.closePopup();
        // Opens the list in mode 2 and enters it from whichever known scene is current; if none
        // matches, the list is filled but not entered.
        ItemListScreen2.instance.open(2, items);
        if (GameCanvas.scene == ImageBank2.instance) {
            ItemListScreen2.instance.onEnter(ImageBank2.instance);
        } else if (GameCanvas.scene == BattleScreen.instance) {
            ItemListScreen2.instance.onEnter(BattleScreen.instance);
        } else if (GameCanvas.scene == MainMenuScreen.instance) {
            ItemListScreen2.instance.onEnter(MainMenuScreen.instance);
        }
    }

    /**
     * Unlike refreshList, this has no battle-screen branch, so it enters the list only from
     * ImageBank2 or the main menu.
     */
    public static void openListPage(Vector items) {
        if (ItemListScreen2.instance == null) {
            ItemListScreen2.instance = new ItemListScreen2();
        }
        GameCanvas.closePopup();
        ItemListScreen2.instance.openInvite(items);
        if (GameCanvas.scene == ImageBank2.instance) {
            ItemListScreen2.instance.onEnter(ImageBank2.instance);
        } else if (GameCanvas.scene == MainMenuScreen.instance) {
            ItemListScreen2.instance.onEnter(MainMenuScreen.instance);
        }
    }

    public void inviteMatching(Vector items) {
        if (items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                Captions entry = (Captions) items.elementAt(i);
                // Every entry whose name equals the input text gets a dialog and an invite, so
                // duplicate names send several invites.
                if (entry.name.equals(GameCanvas.options.input.getText())) {
                    GameCanvas.showCancelDialog(Strings.invitePrefixText() + " "+entry.name+" "+Strings.inviteSuffixText());
                    Analytics.getInstance().sendInvite(entry.id);
                }
            }
        } else {
            GameCanvas.showMessage(Strings.emptyListText());
        }
    }

    public void setMode(byte reason) {
        // Created up front so that the mode check below never reads a null screen.
        if (ItemListScreen2.instance == null) {
            ItemListScreen2.instance = new ItemListScreen2();
        }
        if (reason == 0) {
            GameCanvas.showMessage(Strings.requestAcceptedText());
            if (GameCanvas.scene == ItemListScreen2.instance) {
                // An accepted request refreshes the list only while the list screen is showing in
                // mode 2; reason 2 means pending and any other value means rejected.
                if (ItemListScreen2.instance.mode == 2) {
                    Analytics.getInstance().requestList();
                }
            }
        } else if (reason == 2) {
            GameCanvas.showMessage(Strings.requestPendingText());
        } else {
            GameCanvas.showMessage(Strings.requestRejectedText());
        }
    }

    public void addEntry(ListItem item) {
        // The unread count goes up only when the menu screen is not already showing.
        if (GameCanvas.scene != MenuScreen.instance) {
            GameCanvas.menuScreen.count++;
            GameCanvas.menuScreen.show();
        }
        MenuScreen.instance.items.insertElementAt(item, 0);
        // Rows are 40 pixels tall and the visible area is screenHeight minus 100. For example, 10
        // items at height 320 give 400 - 220 = 180; the value goes negative when the items fit on
        // screen.
        MenuScreen.instance.maxScroll = MenuScreen.instance.items.size() * 40 - (GameCanvas.screenHeight - 100);
    }

    public void showRankList(Vector ranks) {
        GameCanvas.closePopup();
        if (PaymentScreen.instance == null) {
            PaymentScreen.instance = new PaymentScreen();
        }
        PaymentScreen.instance.setItems(ranks);
        PaymentScreen.instance.onShow();
    }

    public void appendText(String line) {
        GameCanvas.panel.addLine(line);
        GameCanvas.panel.show();
    }

    public void showText(String text) {
        GameCanvas.showMessage(text);
    }

    public void promptDownload(String question, final String url) {
        OpenUrlAction download = new OpenUrlAction(this, url);
        // The "Download" command and the blank middle command share one OpenUrlAction for the url;
        // skip runs PromptCancelAction.
        GameCanvas.dialog.setMessage(question, new MenuCommand("Download", download),
                new MenuCommand("", download), new MenuCommand(Strings.skipText(), new PromptCancelAction(this)));
        GameCanvas.popup = GameCanvas.dialog;
    }

    public void promptWithCallback(String label, String template, byte flag) {
        // The @username token is replaced only when a player with a username exists; otherwise the
        // template passes through unchanged.
        if (TerrainMidlet.player != null && TerrainMidlet.player.username!= null) {
            template = TextRenderer.replace(template, "@username", TerrainMidlet.player.username);
        }
        PromptConfirmAction confirm = new PromptConfirmAction(this, flag, template);
        GameCanvas.dialog.setMessage(label, new MenuCommand("OK", confirm),
                new MenuCommand("", confirm), new MenuCommand(Strings.cancelText(), new PromptCancelAction(this)));
        GameCanvas.popup = GameCanvas.dialog;
    }

    public void showAlert(String text) {
        GameCanvas.showMessage(text);
    }

    public void updateTarget(int userId, byte flag) {
        GameCanvas.closePopup();
        ImageBank2.instance.replaceSlot(userId, flag);
    }

    public void openOtherList(byte userId, Vector items) {
        if (ItemListScreen2.instance == null) {
            ItemListScreen2.instance = new ItemListScreen2();
        }
        GameCanvas.closePopup();
        // The byte argument is stored as the list depth, and the list opens in mode 5 from the
        // second level detail screen.
        ItemListScreen2.instance.depth = userId;
        ItemListScreen2.instance.open(5, items);
        ItemListScreen2.instance.onEnter(LevelDetailScreen.secondInstance);
    }

    /**
     * Only the current scene is updated. In LevelDetailScreen the first item whose typeId matches
     * takes the image; in the list and slot screens every entry whose clanId matches does.
     */
    public static void setImageForId(short id, Image img) {
        ItemData item = null;

        if (GameCanvas.scene == LevelDetailScreen.instance) {
            for (int i = 0; i < LevelDetailScreen.instance.items.size(); i++) {
                ItemData candidate = (ItemData) LevelDetailScreen.instance.items.elementAt(i);
                if (candidate.typeId == id) {
                    item = candidate;
                    break;
                }
            }
            item.icon = img;
        }
        if (GameCanvas.scene == LevelDetailScreen.secondInstance) {
            LevelDetailScreen.secondInstance.selectedItem.icon = img;
        }
        if (GameCanvas.scene == ItemListScreen2.instance) {
            for (int i = 0; i < ItemListScreen2.instance.entries.size(); i++) {
                Captions entry = (Captions) ItemListScreen2.instance.entries.elementAt(i);
                if (entry.clanId == id) {
                    entry.image = img;
                }
            }
        }
        if (GameCanvas.scene == ImageBank2.instance) {
            for (int i = 0; i < ImageBank2.instance.slots.size(); i++) {
                Captions entry = (Captions) ImageBank2.instance.slots.elementAt(i);
                if (entry.clanId == id) {
                    entry.image = img;
                }
            }
        }
        if (GameCanvas.scene == AchievementScreen.instance) {
            AchievementScreen.instance.avatar = img;
        }
    }

	/**
	 * Called once from the static initializer; its body is empty.
	 */
	public static void cinitclone(){
	}

	/**
	 * After this, getInstance builds a new object and the next downloadServerList fetches the
	 * server list again.
	 */
	public static void clears(){
		instance = null;
		serverLoaded = false;
	}
}
