/*
 * Drives the client end to end through friends, ranking, clans, notices, account, payment, SMS and
 * inbox, one JUnit test per step. The method sorter runs tests in name order and each test starts
 * from the screen and server state the previous one left, so a2 and a3 act on the list a1 opened
 * and e2, i and the z tests use the password set earlier. Helpers read client fields reflectively
 * through Client, press keys until a condition holds and wait with a ten-second bound. push and
 * the static setPaid switches steer the server and the SMS connection from the test side.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Friends, ranking, clans, notices, account, payment, SMS and the inbox against the game server
 * stand-in, driven from the program's start with the keys and the text editor. What the server
 * sends on its own (notice, top-up list, update, SMS offer, clan shop) is pushed by the test.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SocialJobsTest {
    /**
     * Both ports go to Client.startWithServer; HOME is built from the HTTP one so the z tests can
     * match the URLs the client opens.
     */
    private static final int HTTP_PORT = 8986, GAME_PORT = 8987;
    private static final String HOME = "http://127.0.0.1:" + HTTP_PORT + "/";
    /**
     * True once the canvas has no popup, which popup() reports as null.
     */
    private static final Callable<Boolean> NO_POPUP = () -> popup() == null;
    /**
     * Held as a plain Object, so stop and push reach it only through reflection.
     */
    private static Object server;

    @BeforeClass
    public static void startServerAndMidlet() throws Exception {
        // Starts the server on both ports and the MIDlet; the returned handle is what push and
        // stopServer invoke on.
        server = Client.startWithServer(GAME_PORT, HTTP_PORT);
        Client.platformRequests();
        Client.registerAndLogIn("bobby", "pw");
        // logOut starts from the main menu, so the first account's session must have reached it.
        logOut();
        typeField(0, "alice");
        typeField(1, "pw");
        // login menu, Register, the password again
        menu(-7, 0);
        // answer types the password a second time and waits for a popup containing "registered".
        answer("pw", popupWith("registered"));
        // The result popup is cleared so logIn starts from a bare login screen.
        assertTrue(Client.keyUntil(-5, NO_POPUP));
        logIn("alice", "pw");
    }

    @AfterClass
    public static void stopServer() throws Exception {
        // Any exception from stop comes back wrapped by invoke and fails the class teardown.
        server.getClass().getMethod("stop").invoke(server);
    }

    /**
     * Widens any Number to int, so byte, short and int fields compare alike; a null field value
     * throws NullPointerException here.
     */
    static int num(Object owner, String field) {
        return ((Number) Client.get(owner, field)).intValue();
    }

    static Object scene() {
        return Client.scene();
    }

    static String popup() {
        // Client.get takes a class name, as here, or an object, as the other helpers pass.
        Object popup = Client.get("app.ui.coreLG.GameCanvas", "popup");
        // Joins the wrapped lines with single spaces so substring checks work across breaks, e.g.
        // {"Message sent to", "the friend"} gives "Message sent to the friend".
        return popup == null ? null : String.join(" ", (String[]) Client.get(popup, "lines"));
    }

    static Callable<Boolean> popupWith(String part) {
        // Matches any popup whose joined text contains part, not only its first line.
        return () -> popup() != null && popup().contains(part);
    }

    static Callable<Boolean> scene(String name) {
        return () -> Client.isScene(name);
    }

    static boolean until(Callable<Boolean> condition) throws Exception {
        // Every wait through until is capped at 10000 ms; the boolean from Client.waitFor is what
        // the tests assert.
        return Client.waitFor(condition, 10000);
    }

    static String text(String accessor) throws Exception {
        // Calls the named static accessor on app.ui.Strings, so assertions follow the text the
        // client itself shows.
        return (String) Client.call("app.ui.Strings", accessor);
    }

    @SuppressWarnings("unchecked")
    static List<Object> list(Object owner, String field) {
        return (List<Object>) Client.get(owner, field);
    }

    static void push(String what) throws Exception {
        // Asks the server to send an unsolicited message of the named kind; the tests then wait
        // for the screen or popup it causes.
        server.getClass().getMethod("push", String.class).invoke(server, what);
    }

    /** Types into the open text prompt, presses OK (fire) once it takes, then waits for the result. */
    static void answer(String text, Callable<Boolean> after) throws Exception {
        // Key '1' is pressed until Client.editing reports the editor open, since enterText needs
        // it.
        assertTrue(Client.keyUntil('1', Client::editing));
        Client.enterText(text);
        // The prompt is remembered so the next loop can tell it left or changed, including when
        // the next prompt replaces it at once.
        String prompt = popup();
        // Pressing stops as soon as the popup vanished, changed or the result is there, so the key
        // is not sent on into the next popup.
        assertTrue(Client.keyUntil(-5, () -> popup() == null || !popup().equals(prompt) || after.call()));
        // The result may come later from the server, hence the separate bounded wait.
        assertTrue(until(after));
    }

    /** Focuses login field 0 (user) or 1 (password) and types into its editor. */
    static void typeField(int field, String text) throws Exception {
        Object login = Client.get("app.ui.LoginScreen", "instance");
        // The short-circuit skips all key presses when focus is already on the wanted field.
        assertTrue(num(login, "focus") == field || Client.keyUntil(field == 0 ? -1 : -2, () -> num(login, "focus") == field));
        // Pressing -5 on the focused field opens its editor for enterText.
        assertTrue(Client.keyUntil(-5, Client::editing));
        Client.enterText(text);
    }

    /** Login soft key, the first server of the picker, then the main menu after the download. */
    static void logIn(String user, String pass) throws Exception {
        typeField(0, user);
        typeField(1, pass);
        Object login = Client.get("app.ui.LoginScreen", "instance");
        // Two login states, 3 then 2, are each reached by pressing -6 until they hold; requiring
        // no popup keeps the second press off a popup.
        assertTrue(Client.keyUntil(-6, () -> num(login, "state") == 3 && popup() == null));
        assertTrue(Client.keyUntil(-6, () -> num(login, "state") == 2));
        // Twice the usual wait covers the download before the main menu shows.
        assertTrue(Client.waitForScene("app.ui.MainMenuScreen", 20000));
    }

    /** From the main menu: back to the top rows, Exit, confirm: the login screen. */
    static void logOut() throws Exception {
        Object menu = scene();
        // When the menu is below top level, -7 is pressed until menuScreen is 0 and scroll-in has
        // ended, so the next -7 opens the exit dialog.
        assertTrue(num("app.ui.MainMenuScreen", "menuScreen") == 0 || Client.keyUntil(-7,
                () -> num("app.ui.MainMenuScreen", "menuScreen") == 0 && Boolean.FALSE.equals(Client.get(menu, "scrollingIn"))));
        assertTrue(Client.keyUntil(-7, popupWith(text("dialogTitleText"))));
        assertTrue(Client.keyUntil(-5, scene("app.ui.LoginScreen")));
        // Clears any popup left on the login screen after the confirm.
        assertTrue(Client.keyUntil(-5, NO_POPUP));
    }

    /** Opens the menu of soft-key entries behind a key and runs entry n. */
    static void menu(int key, int entry) throws Exception {
        // One list object on the canvas; its active and selected fields are read live in the
        // conditions below.
        Object list = Client.get("app.ui.coreLG.GameCanvas", "scrollList");
        assertTrue(Client.keyUntil(key, () -> Boolean.TRUE.equals(Client.get(list, "active"))));
        // Steps down one entry at a time, waiting on each, so entry 3 waits for selected 1, 2,
        // then 3; entry 0 presses nothing before the select.
        for (int i = 1; i <= entry; i++) {
            int next = i;
            assertTrue(Client.keyUntil(-2, () -> num(list, "selected") == next));
        }
        // A single press with no wait; callers wait for its effect themselves.
        Client.key(-5);
    }

    /** On the main menu: moves to the row, selects it and waits for the menu to slide out. */
    static void pick(int row) throws Exception {
        Object menu = Client.get("app.ui.MainMenuScreen", "instance");
        // Settled means the main menu is no longer the scene, or it has neither scroll-in nor
        // slide running.
        Callable<Boolean> still = () -> Client.scene() != menu
                || Boolean.FALSE.equals(Client.get(menu, "scrollingIn")) && Boolean.FALSE.equals(Client.get(menu, "sliding"));
        assertTrue(until(still));
        while (num(menu, "selectedIndex") != row) {
            // Moves one row toward the target, e.g. from 1 toward 3 the next is 2 and -2 is
            // pressed, then 3.
            int next = num(menu, "selectedIndex") + (num(menu, "selectedIndex") < row ? 1 : -1);
            assertTrue(Client.keyUntil(next > num(menu, "selectedIndex") ? -2 : -1, () -> num(menu, "selectedIndex") == next));
        }
        // Snapshot of menuScreen and inAction, e.g. "0false", to notice a selection that changes
        // state without starting a slide.
        String before = "" + Client.get("app.ui.MainMenuScreen", "menuScreen") + Client.get(menu, "inAction");
        // Select is pressed until a slide starts, the scene changes or the snapshot differs, the
        // three ways a row can react.
        assertTrue(Client.keyUntil(-5, () -> Boolean.TRUE.equals(Client.get(menu, "sliding")) || Client.scene() != menu
                || !before.equals("" + Client.get("app.ui.MainMenuScreen", "menuScreen") + Client.get(menu, "inAction"))));
        assertTrue(until(still));
    }

    @Test
    public void a1_friendsAddByNameOfFourCharactersOrMore() throws Exception {
        // Row 1, then row 3 of the submenu it opens, leads to the list screen in mode 2 with no
        // friends yet.
        pick(1);
        pick(3);
        assertTrue(until(scene("app.ui.ItemListScreen2")));
        assertEquals(2, num(scene(), "mode"));
        assertEquals(0, list(scene(), "entries").size());
        // Menu, add friend: the client refuses a name under four characters
        menu(-5, 0);
        answer("bo", popupWith(text("nameTooShortMessage")));
        assertTrue(Client.keyUntil(-5, NO_POPUP));
        menu(-5, 0);
        // Success is exactly one entry and no popup left.
        answer("bobby", () -> list(scene(), "entries").size() == 1 && popup() == null);
        assertEquals("bobby", Client.get(list(scene(), "entries").get(0), "name"));
    }

    @Test
    public void a2_friendsSendAMessage() throws Exception {
        // Relies on a1 leaving the friend list open with its single entry.
        assertTrue(Client.keyUntil(-6, popupWith(text("messagePrompt") + "bobby")));
        answer("hello bobby", popupWith("Message sent to bobby"));
        assertTrue(Client.keyUntil(-5, NO_POPUP));
    }

    @Test
    public void a3_friendsDelete() throws Exception {
        menu(-5, 0);
        // Same key and entry as the add in a1; here the list is expected to empty.
        assertTrue(until(() -> list(scene(), "entries").isEmpty() && popup() == null));
        assertTrue(Client.keyUntil(-7, scene("app.ui.MainMenuScreen")));
    }

    @Test
    public void b_rankingListsThePlayers() throws Exception {
        pick(2);
        assertTrue(until(scene("app.ui.ItemListScreen2")));
        assertEquals(0, num(scene(), "mode"));
        // Reads the static label table directly, row 7, column 0.
        assertEquals("Cups", ((String[][]) Client.get("app.ui.MainMenuScreen", "submenuLabels"))[7][0]);
        // Entries come from the server; two are expected.
        assertEquals(2, list(scene(), "entries").size());
        assertTrue(Client.keyUntil(-7, scene("app.ui.MainMenuScreen")));
    }

    static Object clan() {
        // The selected item of the detail screen, read after that screen shows.
        return Client.get(Client.get("app.ui.LevelDetailScreen", "secondInstance"), "selectedItem");
    }

    static Callable<Boolean> clanScreen(String which) {
        // Compared by identity with one of two static screens: instance lists the clans,
        // secondInstance shows one.
        return () -> scene() == Client.get("app.ui.LevelDetailScreen", which) && popup() == null;
    }

    @Test
    public void c1_clanListDetailsAndMembers() throws Exception {
        pick(1);
        assertTrue(until(clanScreen("instance")));
        assertEquals(2, list(scene(), "items").size());
        // Menu, next: an empty page; previous: the first again
        menu(-6, 1);
        assertTrue(until(() -> list(scene(), "items").isEmpty() && popup() == null));
        menu(-6, 0);
        assertTrue(until(() -> list(scene(), "items").size() == 2 && popup() == null));
        // Select on the first page opens the chosen clan on secondInstance.
        assertTrue(Client.keyUntil(-5, clanScreen("secondInstance")));
        assertEquals("Red Hawks", Client.get(clan(), "name"));
        // Menu, members: bobby is in it, and gets a message from the list
        menu(-6, 1);
        assertTrue(until(scene("app.ui.ItemListScreen2")));
        // Mode 5 of the list screen that showed friends in mode 2 and ranking in 0.
        assertEquals(5, num(scene(), "mode"));
        assertEquals("bobby", Client.get(list(scene(), "entries").get(0), "name"));
        assertTrue(Client.keyUntil(-6, popupWith(text("messagePrompt") + "bobby")));
        answer("see you", popupWith("Message sent to bobby"));
        assertTrue(Client.keyUntil(-5, NO_POPUP));
        // Three backs unwind members to details, details to list, list to main menu.
        assertTrue(Client.keyUntil(-7, clanScreen("secondInstance")));
        assertTrue(Client.keyUntil(-7, clanScreen("instance")));
        assertTrue(Client.keyUntil(-7, scene("app.ui.MainMenuScreen")));
    }

    @Test
    public void c2_contributeXuAndLuongToTheOwnClan() throws Exception {
        pick(0);
        assertTrue(until(clanScreen("secondInstance")));
        assertEquals("Blue Sharks", Client.get(clan(), "name"));
        Object player = Client.get("app.ui.coreLG.TerrainMidlet", "player");
        // Balances are read first so both deductions can be checked exactly.
        int xu = num(player, "coins"), luong = num(player, "gems");
        menu(-6, 2);
        // Entries 2 and 3 give xu then luong; each waits on the clan's field, so a balance B of
        // coins ends at B - 6000.
        answer("6000", () -> num(clan(), "xu") == 6000);
        menu(-6, 3);
        answer("5", () -> num(clan(), "luong") == 5);
        assertEquals(xu - 6000, num(player, "coins"));
        assertEquals(luong - 5, num(player, "gems"));
    }

    @Test
    public void c3_clanShopBuysWithTheClansMoney() throws Exception {
        // The server opens the clan shop itself; the banner costs xu out of the 6000 given in c2.
        push("clanshop");
        assertTrue(until(scene("app.ui.LevelSelectScreen2")));
        // the banner has a xu price only: select asks, OK buys it with the clan's 6000 xu
        assertTrue(Client.keyUntil(-5, popupWith(text("confirmQuestion"))));
        assertTrue(Client.keyUntil(-5, popupWith("Bought Clan banner for the clan")));
        assertTrue(Client.keyUntil(-5, NO_POPUP));
        assertTrue(Client.keyUntil(-7, scene("app.ui.MainMenuScreen")));
    }

    @Test
    public void d_noticeFromTheServerTakesARowOfTheMenu() throws Exception {
        // After the notice the menu must be back at top level before its labels are read.
        push("notice");
        Object menu = scene();
        assertTrue(Client.keyUntil(-7,
                () -> num("app.ui.MainMenuScreen", "menuScreen") == 0 && Boolean.FALSE.equals(Client.get(menu, "scrollingIn"))));
        assertEquals("NOTICE", ((String[]) Client.get("app.ui.MainMenuScreen", "mainLabels"))[2]);
        pick(2);
        assertTrue(until(scene("app.ui.TextScreen")));
        // The text screen's lines are joined as popup() joins them before the substring check.
        assertTrue(String.join(" ", (String[]) Client.get("app.ui.TextScreen", "lines")).contains("stand-in server is up"));
        assertTrue(Client.keyUntil(-7, scene("app.ui.MainMenuScreen")));
    }

    @Test
    public void e1_changePasswordMismatchIsRefusedByTheClient() throws Exception {
        // Row 5 opens a submenu where row 6 asks for passwords; e2 picks 6 alone because that
        // submenu is still shown.
        pick(5);
        pick(6);
        // Current password, then the new one twice; "pw2" against "pw3" is refused before anything
        // is sent.
        assertTrue(until(popupWith(text("firstPrompt"))));
        answer("pw", popupWith(text("secondPrompt")));
        answer("pw2", popupWith(text("thirdPrompt")));
        answer("pw3", popupWith(text("valuesMismatchText")));
        assertTrue(Client.keyUntil(-5, NO_POPUP));
    }

    @Test
    public void e2_changePassword() throws Exception {
        pick(6);
        assertTrue(until(popupWith(text("firstPrompt"))));
        answer("pw", popupWith(text("secondPrompt")));
        answer("pw2", popupWith(text("thirdPrompt")));
        // Matching entries save pw2, which i later logs in with.
        answer("pw2", popupWith(text("valuesSavedText")));
        assertTrue(Client.keyUntil(-5, NO_POPUP));
    }

    @Test
    public void f1_topUpCardIsRefusedAsUnpaid() throws Exception {
        push("topup");
        assertTrue(until(scene("app.ui.PaymentScreen")));
        // The pushed top-up list has three items; item 1 asks a card code, then a serial.
        assertEquals(3, list(scene(), "items").size());
        assertTrue(Client.keyUntil(-2, () -> num(scene(), "selected") == 1));
        assertTrue(Client.keyUntil(-5, popupWith(text("cardCodePrompt"))));
        answer("1234", popupWith(text("cardSerialPrompt")));
        answer("5678", popupWith("Top-up refused: the card was not paid"));
        assertTrue(Client.keyUntil(-5, NO_POPUP));
    }

    @Test
    public void f2_giftCodeIsAcceptedOnlyWhenTheTestSaysPaid() throws Exception {
        // The finally resets the server's static flag so later tests see unpaid even when an
        // assertion fails.
        Class.forName("server.GameServer").getMethod("setPaid", boolean.class).invoke(null, true);
        try {
            Object player = Client.get("app.ui.coreLG.TerrainMidlet", "player");
            int xu = num(player, "coins");
            // Item 0 takes a single code prompt.
            assertTrue(Client.keyUntil(-1, () -> num(scene(), "selected") == 0));
            assertTrue(Client.keyUntil(-5, popupWith(text("cardCodePrompt"))));
            answer("GIFT", popupWith("Gift code used"));
            // Coins rise by 1000, e.g. 4000 before gives 5000.
            assertTrue(until(() -> num(player, "coins") == xu + 1000));
            assertTrue(Client.keyUntil(-5, NO_POPUP));
        } finally {
            Class.forName("server.GameServer").getMethod("setPaid", boolean.class).invoke(null, false);
        }
        // f1 left the payment screen open; only f2 leaves it.
        assertTrue(Client.keyUntil(-7, scene("app.ui.MainMenuScreen")));
    }

    @Test
    public void g1_smsPurchaseCanBeDeclinedAndFailsAsUnpaid() throws Exception {
        // Cancel declines the offer: nothing is sent
        push("sms");
        assertTrue(until(popupWith("Buy 10 luong by SMS")));
        assertTrue(Client.keyUntil(-7, NO_POPUP));
        // Half a second lets any late popup appear, so the check shows declining produced none.
        Thread.sleep(500);
        assertTrue(NO_POPUP.call());
        push("sms");
        assertTrue(until(popupWith("Buy 10 luong by SMS")));
        // With paid off, accepting ends in the failure text.
        assertTrue(Client.keyUntil(-5, popupWith(text("smsFailed"))));
        assertTrue(Client.keyUntil(-5, NO_POPUP));
    }

    @Test
    public void g2_smsPurchaseIsSentOnlyWhenTheTestSaysPaid() throws Exception {
        // The SMS connection keeps its own static paid flag, separate from the server's.
        Class<?> sms = Class.forName("org.microemu.cldc.sms.Connection");
        sms.getMethod("setPaid", boolean.class).invoke(null, true);
        try {
            push("sms");
            assertTrue(until(popupWith("Buy 10 luong by SMS")));
            assertTrue(Client.keyUntil(-5, popupWith(text("smsSent"))));
            assertTrue(Client.keyUntil(-5, NO_POPUP));
        } finally {
            sms.getMethod("setPaid", boolean.class).invoke(null, false);
        }
    }

    static List<Object> inbox() {
        // Inbox rows are the items of the MenuScreen instance.
        return list(Client.get("app.ui.MenuScreen", "instance"), "items");
    }

    @Test
    public void h1_inboxCountsUnreadMessagesAndReadsThem() throws Exception {
        logOut();
        logIn("bobby", "pw");
        Object badge = Client.get("app.ui.coreLG.GameCanvas", "menuScreen");
        // Two unread messages, sent in a2 and c1, show as the badge count.
        assertTrue(until(() -> num(badge, "count") == 2));
        pick(5);
        pick(5);
        assertTrue(until(scene("app.ui.MenuScreen")));
        // Opening the inbox resets the count to zero.
        assertEquals(0, num(badge, "count"));
        assertEquals(2, inbox().size());
        assertEquals("alice", Client.get(inbox().get(0), "title"));
        // open: the newest message
        assertTrue(Client.keyUntil(-6, popupWith("see you")));
    }

    @Test
    public void h2_inboxReplyGoesToTheSender() throws Exception {
        // The reply prompt is renamePrompt plus the sender's name; after sending, the row's named
        // field is TRUE.
        assertTrue(Client.keyUntil(-6, popupWith(text("renamePrompt") + "alice")));
        answer("thanks alice", popupWith("Message sent to alice"));
        assertTrue(Client.keyUntil(-5, NO_POPUP));
        assertEquals(Boolean.TRUE, Client.get(inbox().get(0), "named"));
    }

    @Test
    public void h3_inboxDeleteTrimAndClear() throws Exception {
        // Menu, Delete: the sender's messages kept on the server are dropped
        menu(-5, 3);
        // The server drops both messages it kept from that sender.
        assertTrue(until(popupWith("2 message(s) deleted")));
        assertTrue(Client.keyUntil(-5, NO_POPUP));
        // Trim removes the selected row, Clear the rest
        menu(-5, 0);
        assertTrue(until(() -> inbox().size() == 1));
        menu(-5, 1);
        assertTrue(until(() -> inbox().isEmpty()));
        assertTrue(Client.keyUntil(-7, scene("app.ui.MainMenuScreen")));
    }

    @Test
    public void i_theChangedPasswordLogsInAndTheReplyArrives() throws Exception {
        logOut();
        logIn("alice", "pw2");
        Object badge = Client.get("app.ui.coreLG.GameCanvas", "menuScreen");
        // The reply from h2 arrives as one unread message.
        assertTrue(until(() -> num(badge, "count") == 1));
    }

    /** The MIDlet again after a link ended it: sound off, then alice logs in. */
    static void startAgain() throws Exception {
        // z1 ended the MIDlet by opening a link, so z2 and z3 each start it again.
        Client.restart();
        assertTrue(Client.waitForScene("app.ui.LoginScreen", 20000));
        Object login = scene();
        Client.key(-6);
        Client.key(-5);
        Client.key(-5);
        // Login state 2 with running false is where the login fields are reached.
        assertTrue(until(() -> num(login, "state") == 2 && Boolean.FALSE.equals(Client.get(login, "running"))));
        logIn("alice", "pw2");
        // Clears recorded requests so opened sees only links from this test.
        Client.platformRequests().clear();
    }

    static Callable<Boolean> opened(String url) {
        // endsWith tolerates any prefix on a recorded request; HOME alone matches only a request
        // ending in the slash.
        return () -> Client.platformRequests().stream().anyMatch(r -> r.endsWith(url));
    }

    @Test
    public void z1_noticeDownloadOpensItsLink() throws Exception {
        push("notice");
        pick(2);
        assertTrue(until(scene("app.ui.TextScreen")));
        // On the notice text screen, -6 opens the download link.
        assertTrue(Client.keyUntil(-6, opened(HOME + "download")));
    }

    @Test
    public void z2_sponsorLinkOpensThroughThePlatform() throws Exception {
        startAgain();
        pick(2);
        assertTrue(until(popupWith(text("linkPrompt"))));
        // Confirming the link prompt opens HOME through the platform.
        assertTrue(Client.keyUntil(-5, opened(HOME)));
    }

    @Test
    public void z3_updatePromptDownloadsTheNewVersion() throws Exception {
        startAgain();
        push("update");
        assertTrue(until(popupWith("A new version is out")));
        // Confirming the update prompt opens the update URL.
        assertTrue(Client.keyUntil(-5, opened(HOME + "update")));
    }
}
