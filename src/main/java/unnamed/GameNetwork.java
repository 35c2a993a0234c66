/*
 * Receives network events for the game client and turns each one into a UI change: messages and
 * dialogs on GameCanvas, list, inbox and history screens, and slot or image updates on whichever
 * screen is current. One lazily created instance serves as the NetworkListener. The static part
 * downloads the server address over HTTP, stores it in a record store named "vtARMY2", and reads
 * it back later. The static flag fetched keeps fetchServerList downloading until one fetch
 * succeeds, and clears resets that flag together with the instance. Several handlers close the
 * open dialog, create ListScreen on demand, then open it with a mode number and a screen to return
 * to.
 */
package unnamed;

import coreLG.GameCanvas;
import coreLG.TerrainMidlet;

import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import javax.microedition.io.Connector;

/**
 * Atiende los eventos recibidos de la red
 */
public final class GameNetwork implements NetworkListener {

    /**
     * Shared instance returned by getInstance; clears sets it back to null so the next call builds
     * a fresh one.
     */
    private static GameNetwork instance;

    /**
     * Becomes true only after a fetch that returned 200 and parsed into an address and a port;
     * while it is false, every fetchServerList call contacts the server again.
     */
    private static boolean fetched;

    static {
        // Runs once when the class is loaded: it registers the class with Static and then calls
        // the empty cinitclone hook.
        Static.regClass(55);
        cinitclone();
    }

    /**
     * Creates the instance on the first call; later calls return the same object until clears
     * runs.
     */
    public static GameNetwork getInstance() {
        if (instance == null) {
            instance = new GameNetwork();
        }
        return instance;
    }

    /**
     * Opens the store "vt" plus key without creating it and returns its first record, since
     * RecordStore ids start at 1. A missing store, a missing record or any other exception yields
     * null.
     */
    private static byte[] readRecord(String key) {
        RecordStore p_RecStore;
        byte[] a_Val;
        try {
            p_RecStore = RecordStore.openRecordStore("vt" + key, false);
            a_Val = p_RecStore.getRecord(1);
            p_RecStore.closeRecordStore();
            return a_Val;
        }
        catch (Exception e) {
            return null;
        }
    }

    
    /** Cargamos la dirección guardada del servidor */
    public static String loadSavedAddress() {
        byte[] a_Data;
        // Reads the same store that fetchServerList writes, decoding with the default charset that
        // getBytes used when writing; returns null when nothing has been saved yet.
        if ((a_Data = readRecord("ARMY2")) == null) {
            return null;
        }
        return new String(a_Data);
    }

    
    /**
     * Obtiene la dirección del servidor y la guarda
     */
    public final void fetchServerList() {
        // Once a fetch has succeeded the network step is skipped, but the server-list message at
        // the end is still shown.
        if (!fetched) {
            try {
                HttpConnection l_Connection = (HttpConnection) Connector.open("http://203.0.113.19/srvip/army2.txt");
                l_Connection.setRequestMethod("GET");
                l_Connection.setRequestProperty("Content-Type", "//text plain");
                l_Connection.setRequestProperty("Connection", "close");
                // Any status other than 200 leaves fetched false and stores nothing, so the next
                // call tries again.
                if (l_Connection.getResponseCode() == 200) {
                    String a_Response = "";
                    InputStream p_Input = l_Connection.openInputStream();
                    int l_bytes;
                    // getLength returns -1 when the server sends no length; then the body is read
                    // one byte at a time, each byte cast to a char, until the stream ends.
                    if ((l_bytes = (int) l_Connection.getLength()) != -1) {
                        byte[] a_Bytes = new byte[l_bytes];
                        p_Input.read(a_Bytes);
                        a_Response = new String(a_Bytes);
                    }
                    else {
                        int l_Char;
                        while ((l_Char = p_Input.read()) != -1) {
                            a_Response += (char) l_Char;
                        }
                    }
                    String key = "ARMY2";
                    try {
                        // Opened with create set to true so the first fetch makes the store.
                        // Record 1 is overwritten if it exists and added otherwise, which keeps
                        // the text where readRecord looks. Store failures are swallowed, so the
                        // address is still applied for this session.
                        RecordStore p_RecStore = RecordStore.openRecordStore("vt" + key, true);
                        byte[] a_Val = a_Response.getBytes();
                        if (p_RecStore.getNumRecords() > 0) {
                            p_RecStore.setRecord(1, a_Val, 0, a_Val.length);
                        }
                        else {
                            p_RecStore.addRecord(a_Val, 0, a_Val.length);
                        }
                        p_RecStore.closeRecordStore();
                    }
                    catch (Exception e1) {
                    }
                    // Splits at the first colon, so "host:5000" gives the IP "host" and the port
                    // 5000. Text without a colon gives index -1 and substring throws, as does a
                    // port that is not a number. The outer catch absorbs it and fetched stays
                    // false, although the raw text has already been saved.
                    int l_Index = a_Response.indexOf(":");
                    String a_IP = a_Response.substring(0, l_Index);
                    String a_Port = a_Response.substring(l_Index + 1);
                    SessionManager.getInstance().setServer(a_IP, Integer.parseInt(a_Port));
                    // The only place fetched is set, after setServer has accepted the parsed
                    // values.
                    fetched = true;
                }
            }
            catch (Exception ex) {
            }
        }
        // Shown on every call, whether the fetch succeeded, failed or was skipped.
        GameCanvas.showMessage(Strings.getServerListText());
    }


    /** 
     * Accion de vuelta  
     */
    public final void onBack() {
        GameCanvas.showInfo(Strings.getDoneText());
    }


    /** 
     * Vuelve a la pantalla de acceso
     */
    public final void onOpen() {

        GameCanvas.showMessage(Strings.getLoggedOutText());

        // Team data is cleared only when a Team instance exists; the login screen is shown in
        // either case.
        if (Team.instance != null) {
            Team.members.removeAllElements();
            Team.instance.entries.removeAllElements();
        }

        LoginScreen.instance.onShow();

    }


    /** 
     * Muestra un texto recibido
     * @param a_Text
     */
    public final void showText(String a_Text) {
        GameCanvas.showMessage(a_Text);
    }


    /** 
     * Opcion para guardar un nick
     */
    public final void saveCaroLogin() {
        // A rememberFlag of 1 saves the typed user name and password under "caroun" and
        // "caropass"; any other value blanks both keys. In both cases the player's name is taken
        // from the user box.
        if (LoginScreen.rememberFlag == 1) {
            TerrainMidlet.player.name = LoginScreen.instance.userBox.getText();
            MathUtil.saveString("caroun", LoginScreen.instance.userBox.getText());
            MathUtil.saveString("caropass", LoginScreen.instance.passBox.getText());
        }
        else {
            TerrainMidlet.player.name = LoginScreen.instance.userBox.getText();
            MathUtil.saveString("caroun", "");
            MathUtil.saveString("caropass", "");
        }
        GameCanvas.closeDialog();
        (MainMenuScreen.instance = new MainMenuScreen()).onShow();
        // A new MainMenuScreen replaces the old one on each call. The history screen is entered on
        // top of it, with the menu as its return target, only when it holds entries.
        if (HistoryScreen.instance.entries.size() != 0) {
            HistoryScreen.instance.onEnter(MainMenuScreen.instance);
        }
    }


    /** 
     * Pone un jugador como listo
     * @param id
     * @param ready
     */
    public final void setPlayerReady(int id, boolean ready) {
        // The dialog is closed only when the change concerns the local player. The loop does not
        // stop at the first match, so every slot with this id is updated.
        if (id == TerrainMidlet.player.id) {
            GameCanvas.closeDialog();
        }
        GameScreen2 screen = GameScreen2.instance;
        for (int i = 0; i < screen.players.size(); i++) {
            PlayerSlot slot = (PlayerSlot) screen.players.elementAt(i);
            if (slot.id == id) {
                slot.ready = ready;
            }
        }
    }


    public final void sendMessage(String text, int playerId) {
        // While GameScreen2 is active, the message is shown there with 90 as the third argument,
        // unless gameMode is 7, in which case nothing is shown. GameScreen gets the message only
        // when GameScreen2 is not active.
        if (GameScreen2.instance.isActive()) {
            if (GameScreen2.gameMode != 7) {
                GameScreen2.instance.showMessage(playerId, text, 90);
                return;
            }
        }
        
        else if (GameScreen.instance.isActive()) {
            GameScreen.instance.addMessage(playerId, text);
        }
    }


    /** 
     * Quita un jugador de la sala
     * @param id
     * @param text
     */
    public final void onSmsResult(int id, String text) {
        // The player is removed from GameScreen2 first. For the local player, a gameMode other
        // than 7 shows a dialog whose OK runs ConfirmLeaveAction, while mode 7 shows
        // ItemListScreen. For any other player, both branches reset that player's slot index to -1
        // and clear the status text.
        GameScreen2.instance.removePlayer(id);
        if (GameScreen2.gameMode != 7) {
            if (id == TerrainMidlet.player.id) {
                GameCanvas.messageDialog.show(text, null, new MenuItem("OK", new ConfirmLeaveAction(this)), null);
                GameCanvas.activeDialog = GameCanvas.messageDialog;
            }
            else {
                PlayerData.get(id).slotIndex = -1;
                PlayerData.get(id).statusText = "";
            }
        }
        else {
            if (id == TerrainMidlet.player.id) {
                ItemListScreen.instance.onShow();
            }
            else {
                PlayerData.get(id).slotIndex = -1;
                PlayerData.get(id).statusText = "";
            }
        }
    }


    /** 
     * Acción de batalla abierta
     * @param extra
     * @param level
     * @param entries
     * @param title
     */
    public final void openBattle(byte extra, byte level, Vector entries, String title) {
        // Title and depth are set before open receives the extra mode and the entries; the main
        // menu is the screen to return to.
        if (ListScreen.instance == null) {
            ListScreen.instance = new ListScreen();
        }
        GameCanvas.closeDialog();
        ListScreen.instance.title = title;
        ListScreen.instance.depth = level;
        ListScreen.instance.open(extra, entries);
        ListScreen.instance.onEnter(MainMenuScreen.instance);
    }


    /** 
     * Acción para enviar un mensaje SMS
     * @param message
     * @param active
     * @param phone
     */
    public final void sendSms(String message, boolean active, String phone) {
        if (!active) {
            GameCanvas.showMessage(Strings.getSmsDisabledText());
        }
        else {
            TerrainMidlet.sendSms(message, new StringBuffer("sms://").append(phone).toString(), new ShowMessageAction(this), new ShowAlertAction(this));
        }
    }


    /** 
     * Acción para enviar un mensaje SMS a un jugador
     * @param message
     * @param phone
     */
    public final void sendSmsTo(String message, String phone) {
        // Builds the same address form as sendSms but skips the active check and uses the retry
        // variants of both callbacks.
        TerrainMidlet.sendSms(message, new StringBuffer("sms://").append(phone).toString(), new ShowMessageRetryAction(this), new ShowAlertRetryAction(this));
    }


    /** 
     * Acción para la apertura de lista
     * @param entries
     */
    public final void openList(Vector entries) {
        if (ListScreen.instance == null) {
            ListScreen.instance = new ListScreen();
        }
        GameCanvas.closeDialog();
        // Opens in mode 2. onEnter runs only when the current screen is one of the three checked;
        // on any other screen the list is loaded but not entered.
        ListScreen.instance.open(2, entries);
        if (GameCanvas.currentScreen == GameScreen2.instance) {
            ListScreen.instance.onEnter(GameScreen2.instance);
        }
        else if (GameCanvas.currentScreen == GameScreen.instance) {
            ListScreen.instance.onEnter(GameScreen.instance);
        }
        else if (GameCanvas.currentScreen == MainMenuScreen.instance) {
            ListScreen.instance.onEnter(MainMenuScreen.instance);
        }
    }


    /** 
     * Acción para la apertura de items
     * @param a_Entries
     */
    public static void openItems(Vector a_Entries) {
        if (ListScreen.instance == null) {
            ListScreen.instance = new ListScreen();
        }
        GameCanvas.closeDialog();
        // Loads the list through openList(Vector) instead of open; only GameScreen2 or the main
        // menu can be the return target.
        ListScreen.instance.openList(a_Entries);
        if (GameCanvas.currentScreen == GameScreen2.instance) {
            ListScreen.instance.onEnter(GameScreen2.instance);
        }
        else if (GameCanvas.currentScreen == MainMenuScreen.instance) {
            ListScreen.instance.onEnter(MainMenuScreen.instance);
        }
    }


    /** 
     * Accion para partida notificada
     * @param matches
     */
    public final void notifyMatch(Vector matches) {
        // An empty vector shows the no-members text. Otherwise every match whose name equals the
        // input dialog's text gets an info message and a Cache.kick with its id, so duplicate
        // names trigger both once per match.
        if (matches.size() <= 0) {
            GameCanvas.showMessage(Strings.getNoMembersText());
        }
        else {
            for (int i = 0; i < matches.size(); i++) {
                PlayerSlot match = (PlayerSlot) matches.elementAt(i);
                if (match.name.equals(GameCanvas.inputDialog.field.getText())) {
                    GameCanvas.showInfo(new StringBuffer(String.valueOf(Strings.getInvitePrefix())).append(" ").append(match.name).append(" ").append(Strings.getInviteSuffix()).toString());
                    Cache.getInstance().kick(match.id);
                }
            }
        }
    }


    /**
     * Eventro de estado
     * @param status
     */
    public final void onStatus(byte status) {
        if (ListScreen.instance == null) {
            ListScreen.instance = new ListScreen();
        }
        // Status 0 shows the OK text and flushes the cache when the mode-2 list is on screen; 2
        // shows the error text; every other value shows the unknown text.
        if (status == 0) {
            GameCanvas.showMessage(Strings.getStatusOkText());
            if (GameCanvas.currentScreen == ListScreen.instance && ListScreen.instance.mode == 2) {
                Cache.getInstance().flush();
            }
        }
        else if (status == 2) {
            GameCanvas.showMessage(Strings.getStatusErrorText());
        }
        else {
            GameCanvas.showMessage(Strings.getStatusUnknownText());
        }
    }


    /** 
     * Agrega una entrada al historial
     * @param entry
     */
    public final void addHistoryEntry(HistoryEntry entry) {
        // The unread counter rises only when the history screen is not the one being shown.
        if (GameCanvas.currentScreen != HistoryScreen.instance) {
            GameCanvas.mailIndicator.unreadCount++;
            GameCanvas.mailIndicator.refresh();
        }
        HistoryScreen.instance.entries.insertElementAt(entry, 0);
        // The newest entry goes first. The scroll limit uses 40 per entry minus the screen height
        // less 100, so 10 entries at height 320 give 400 - 220 = 180. The limit is negative when
        // all entries fit.
        HistoryScreen.instance.scrollLimit = HistoryScreen.instance.entries.size() * 40 - (GameCanvas.height - 100);
    }


    /** 
     * Acción para abrir buzón mensajes
     * @param items
     */
    public final void openInbox(Vector items) {
        GameCanvas.closeDialog();
        // Built on demand, then filled before it is shown.
        if (InboxScreen.instance == null) {
            InboxScreen.instance = new InboxScreen();
        }
        InboxScreen.instance.setEntries(items);
        InboxScreen.instance.onShow();
    }


    /** 
     * Muestra un mensaje recibido
     * @param message
     */
    public final void showFriendMessage(String message) {
        GameCanvas.chatPopup.setText(message);
        GameCanvas.chatPopup.display();
    }


    /** 
     * Muestra un contenido
     * @param notice
     */
    public final void showNotice(String notice) {
        GameCanvas.showMessage(notice);
    }


    /** 
     * Acción para pedir descarga
     * @param notice
     * @param link
     */
    public final void askDownload(String notice, String link) {

        // One action object backs both the Download item and the unlabeled second item, so either
        // one opens the link; the third item closes the game.
        OpenUrlAndExitAction downloadAction = new OpenUrlAndExitAction(this, link);

        GameCanvas.messageDialog.show(notice, new MenuItem("Download", downloadAction), new MenuItem("", downloadAction), new MenuItem(Strings.getExitCommand(), new CloseGameAction(this)));

        GameCanvas.activeDialog = GameCanvas.messageDialog;

    }


    /** 
     * Acción para Pedir confirmación
     * @param notice
     * @param text
     * @param flag
     */
    public final void askConfirm(String notice, String text, byte flag) {
        if (TerrainMidlet.player != null && TerrainMidlet.player.name != null) {
            Fonts.replaceTag(text, "@username", TerrainMidlet.player.name);
        }
        // The router gets the flag and the text, so the accepted choice is dispatched by flag. OK
        // and the unlabeled item share the router, while Cancel runs CloseScreenAction.
        ActionRouter action = new ActionRouter(this, flag, text);
        GameCanvas.messageDialog.show(notice, new MenuItem("OK", action), new MenuItem("", action), new MenuItem(Strings.getCancelCommand(), new CloseScreenAction(this)));
        GameCanvas.activeDialog = GameCanvas.messageDialog;
    }


    /**
     * Muestra error
     * @param error
     */
    public final void showError(String error) {
        GameCanvas.showMessage(error);
    }


    /** 
     * Envia un comando
     * @param command
     * @param slot
     */
    public final void sendCommand(int command, byte slot) {
        // Closes any dialog before GameScreen2 applies the swap for the given command and slot.
        GameCanvas.closeDialog();
        GameScreen2.instance.swapPlayer(command, slot);
    }


    /** 
     * Instancia el modo de equipo
     * @param tab
     * @param members
     */
    public final void openTeam(byte tab, Vector members) {
        if (ListScreen.instance == null) {
            ListScreen.instance = new ListScreen();
        }
        GameCanvas.closeDialog();
        ListScreen.instance.depth = tab;
        ListScreen.instance.open(5, members);
        // The tab is stored as depth before mode 5 opens. The return target is
        // ListScreen2.pending, not the current screen.
        ListScreen.instance.onEnter(ListScreen2.pending);
    }


    /** 
     * Establece imagen para item
     * @param itemId
     * @param itemImage
     */
    public static void setItemImage(short itemId, Image itemImage) {
        // Only the data of the screen being shown is touched, and an image for any other screen is
        // dropped. On ListScreen2.current, only the first entry with that id gets the icon.
        if (GameCanvas.currentScreen == ListScreen2.current) {
            ListScreen2 screen = ListScreen2.current;
            ListEntry found = null;
            for (int i = 0; i < screen.items.size(); i++) {
                ListEntry entry = (ListEntry) screen.items.elementAt(i);
                if (entry.id == itemId) {
                    found = entry;
                    break;
                }
            }
            if (found != null) {
                found.icon = itemImage;
            }
        }
        if (GameCanvas.currentScreen == ListScreen2.pending) {
            ListScreen2.pending.detail.icon = itemImage;
        }
        // On ListScreen and GameScreen2, every slot whose imageId matches is updated, not just the
        // first.
        if (GameCanvas.currentScreen == ListScreen.instance) {
            ListScreen screen = ListScreen.instance;
            for (int i = 0; i < screen.entries.size(); i++) {
                PlayerSlot item = (PlayerSlot) screen.entries.elementAt(i);
                if (item.imageId == itemId) {
                    item.itemImage = itemImage;
                }
            }
        }
        if (GameCanvas.currentScreen == GameScreen2.instance) {
            GameScreen2 screen = GameScreen2.instance;
            for (int i = 0; i < screen.players.size(); i++) {
                PlayerSlot item = (PlayerSlot) screen.players.elementAt(i);
                if (item.imageId == itemId) {
                    item.itemImage = itemImage;
                }
            }
        }
        // The portrait is replaced whatever the itemId is.
        if (GameCanvas.currentScreen == StatsScreen.instance) {
            StatsScreen.instance.portrait = itemImage;
        }
    }

    
    /**
     * Empty hook called from the static initializer.
     */
    public static void cinitclone() {}

    /**
     * Resets both statics, so the next getInstance builds a new object and the next
     * fetchServerList contacts the server again.
     */
    public static void clears() {
        instance = null;
        fetched = false;
    }
}
