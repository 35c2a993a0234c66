/*
 * Drives the emulated client through rooms, the lobby, battles, reward cards and training against
 * a test game server started in setup, with a raw socket client, Peer, taking the second seat
 * where a job needs another player. JUnit runs the tests in name order, and each one starts from
 * the screen, seats and money the previous one left, so none can run alone or be reordered. Key
 * helpers repeat a key until a Callable over client fields, read by reflection through Client,
 * turns true. The static fields server, peer and coins are shared by all the tests.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.Socket;
import java.util.Vector;
import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Rooms, the lobby and battles against the game server stand-in, which plays the other seat, in
 * the order a user meets them: a board and its lobby (a), a battle from start to end and the
 * reward cards (b), quick battle, readiness at another player's board and training (c); the rules
 * they rest on come where the game reaches them. A second player, where a job needs one, is a
 * plain socket client sending the requests Analytics writes.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BattleJobsTest {
    private static final int HTTP_PORT = 8940, GAME_PORT = 8941;
    /**
     * Held as a plain Object, so stopServer reaches its stop method by reflection.
     */
    private static Object server;
    /**
     * Built once in setup and used by many tests; replies that no next(...) call takes stay queued
     * in its list across tests.
     */
    private static Peer peer;

    @BeforeClass
    public static void startServerAndLogIn() throws Exception {
        server = Client.startWithServer(GAME_PORT, HTTP_PORT);
        // a1 begins on the main menu, so the login must be done before any test runs.
        Client.registerAndLogIn("Gunner", "pw");
        // Connects after the local player, so the local player is the first to arrive at a board
        // in a1.
        peer = new Peer("Second");
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.getClass().getMethod("stop").invoke(server);
    }

    /** Another player: requests as Analytics writes them, every reply kept by type. */
    static final class Peer extends Thread {
        /**
         * One connection for the whole class; the reader thread and send share it, one reading and
         * one writing.
         */
        final Socket socket;
        final DataOutputStream out;
        /**
         * Written by the reader thread and read and emptied by next on the test thread, hence a
         * Vector.
         */
        final Vector<Object[]> got = new Vector<Object[]>();

        Peer(String name) throws Exception {
            socket = new Socket("127.0.0.1", GAME_PORT);
            out = new DataOutputStream(socket.getOutputStream());
            // A daemon thread, so a reader still blocked in readByte does not keep the JVM alive
            // once the tests finish.
            setDaemon(true);
            start();
            // Two requests with the name and password; the second also carries a version string.
            // Their replies land in got like any other.
            send(18, name, "pw");
            send(3, name, "pw", "2.3.0");
        }

        public void run() {
            try {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                while (true) {
                    // Each frame is one type byte, a four-byte big-endian length, then that many
                    // payload bytes.
                    byte type = in.readByte();
                    byte[] payload = new byte[in.readInt()];
                    in.readFully(payload);
                    // Stored as {Byte type, stream over the payload}, so a test reads the fields
                    // in the order the server wrote them.
                    got.add(new Object[] {type, new DataInputStream(new java.io.ByteArrayInputStream(payload))});
                }
            } catch (Exception e) {
                // closed
            }
        }

        /**
         * Synchronized so that two frames from different threads cannot interleave on the socket.
         */
        synchronized void send(int type, Object... fields) throws Exception {
            // The payload is built in a buffer first because its length must be written before it.
            java.io.ByteArrayOutputStream buf = new java.io.ByteArrayOutputStream();
            DataOutputStream o = new DataOutputStream(buf);
            for (Object f : fields) {
                if (f instanceof Byte) {
                    o.writeByte((Byte) f);
                } else if (f instanceof Integer) {
                    o.writeInt((Integer) f);
                } else {
                    // Anything that is not a Byte or an Integer is cast to String and written by
                    // writeUTF as a two-byte length plus its bytes. For example, send(8, (byte) 0,
                    // (byte) 0, "") gives a payload of 1 + 1 + 2 = 4 bytes and a frame of 9 bytes.
                    o.writeUTF((String) f);
                }
            }
            out.writeByte(type);
            out.writeInt(buf.size());
            out.write(buf.toByteArray());
            out.flush();
        }

        /** The payload of the first reply of this type not read yet, waiting for it. */
        DataInputStream next(final int type) throws Exception {
            // A one-element array, because the anonymous Callable can only capture final locals
            // yet must hand back the match.
            final Object[][] found = new Object[1][];
            assertTrue("peer got " + type, Client.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    // Scans in arrival order, so the oldest reply of the type is taken first.
                    for (Object[] m : got) {
                        if (((Byte) m[0]).intValue() == type) {
                            found[0] = m;
                            // Removed on the spot, so a later next with the same type waits for
                            // the following reply instead of rereading this one.
                            got.remove(m);
                            return true;
                        }
                    }
                    return false;
                }
            }, 10000));
            return (DataInputStream) found[0][1];
        }
    }

    private static void press(int key, Callable<Boolean> done) throws Exception {
        // The message names the scene and popup, to show where the client stopped responding to
        // the key.
        assertTrue("key " + key + " on " + Client.scene() + ", popup " + popup(), Client.keyUntil(key, done));
    }

    /**
     * A key that sends a request: pressed until its wait dialog (or the answer) shows, then the
     * answer is awaited.
     */
    private static void request(int key, final Callable<Boolean> answered) throws Exception {
        // Stops pressing once any popup (a wait dialog) or the answer shows, so the key is not
        // pressed again while the request is in flight.
        press(key, new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return popup() != null || answered.call();
            }
        });
        // Then allows up to ten seconds for the answer itself.
        assertTrue("answer on " + Client.scene() + ", popup " + popup(), Client.waitFor(answered, 10000));
    }

    /** The text of the open popup, or null. */
    private static String popup() {
        Object popup = Client.get("app.ui.coreLG.GameCanvas", "popup");
        return popup == null ? null : String.join(" ", (String[]) Client.get(popup, "lines"));
    }

    private static int num(Object owner, String field) {
        return ((Number) Client.get(owner, field)).intValue();
    }

    /**
     * A scene counts as reached only with no popup over it, so a dialog still open on top does not
     * satisfy the wait.
     */
    private static Callable<Boolean> scene(final String name) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return Client.isScene(name) && Client.get("app.ui.coreLG.GameCanvas", "popup") == null;
            }
        };
    }

    private static Object lobby() {
        return Client.get("app.ui.ImageBank2", "instance");
    }

    private static Object mySeat() {
        // A seat belongs to the player when its id equals the logged-in player's id; null means
        // the player holds no seat.
        Vector slots = (Vector) Client.get(lobby(), "slots");
        for (Object seat : slots) {
            if (num(seat, "id") == num(Client.get("app.ui.coreLG.TerrainMidlet", "player"), "id")) {
                return seat;
            }
        }
        return null;
    }

    private static int taken() {
        int n = 0;
        for (Object seat : (Vector) Client.get(lobby(), "slots")) {
            // Empty seats carry id -1; every other id counts as taken.
            n += num(seat, "id") != -1 ? 1 : 0;
        }
        return n;
    }

    /** The main menu's row (top level, battle submenu, mode list) chosen with down and fire. */
    private static void menuRow(int row, Callable<Boolean> done) throws Exception {
        final Object menu = Client.get("app.ui.MainMenuScreen", "instance");
        // Waits for the menu's scroll-in and slide to finish, so the presses below act on a
        // settled menu.
        assertTrue(Client.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return Boolean.FALSE.equals(Client.get(menu, "scrollingIn")) && Boolean.FALSE.equals(Client.get(menu, "sliding"));
            }
        }, 5000));
        // Moves only downward, and each press must raise selectedIndex by exactly one, so the
        // target row has to lie below the current selection.
        while (num(menu, "selectedIndex") != row) {
            final int next = num(menu, "selectedIndex") + 1;
            press(-2, new Callable<Boolean>() {
                public Boolean call() {
                    return num(menu, "selectedIndex") == next;
                }
            });
        }
        // Fire sends the row's request, and done is then awaited the way request does it.
        request(-5, done);
    }

    private static Callable<Boolean> menuLevel(final int level) {
        return new Callable<Boolean>() {
            public Boolean call() {
                // menuScreen 0 is the top rows, 1 the battle submenu and 2 the mode list, as a1
                // and c1 walk them.
                return num("app.ui.MainMenuScreen", "menuScreen") == level;
            }
        };
    }

    /**
     * Opens the menu of the soft key (the lobby's Menu) and runs the entry whose command is of
     * the named class, moving down to it as a user does.
     */
    private static void menuEntry(int key, String action) throws Exception {
        final Object list = Client.get("app.ui.coreLG.GameCanvas", "scrollList");
        final Callable<Boolean> open = new Callable<Boolean>() {
            public Boolean call() {
                return Boolean.TRUE.equals(Client.get(list, "active"));
            }
        };
        // Key 0 means the list is already open, as after an entry that opens a submenu in the same
        // list.
        if (key != 0) {
            press(key, open);
        }
        assertTrue(Client.waitFor(open, 3000));
        int row = -1;
        Vector items = (Vector) Client.get(list, "items");
        // Matches on the class name of each item's command; the loop does not stop at a match, so
        // with duplicates the last one is chosen.
        for (int i = 0; i < items.size(); i++) {
            if (Client.get(items.get(i), "action").getClass().getName().equals("app.ui." + action)) {
                row = i;
            }
        }
        assertTrue(action + " in the menu", row >= 0);
        // Moves down one row per press until the chosen row is selected.
        while (num(list, "selected") != row) {
            final int next = num(list, "selected") + 1;
            press(-2, new Callable<Boolean>() {
                public Boolean call() {
                    return num(list, "selected") == next;
                }
            });
        }
        // the list's select key (fire would also reach a battle unit once the list is closed)
        press(-6, new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // Done when the list closes, or when its items are replaced by a submenu's items
                // while it stays open.
                return !open.call() || Client.get(list, "items") != items;
            }
        });
    }

    /** The options input: a digit opens its editor, the text is typed, fire confirms. */
    private static void typeIntoDialog(String text) throws Exception {
        assertTrue(Client.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The options dialog has to be the open popup before a digit will open its editor.
                return Client.get("app.ui.coreLG.GameCanvas", "popup") == Client.get("app.ui.coreLG.GameCanvas", "options");
            }
        }, 3000));
        // A digit key opens the text editor, as in the login screen's edit helper.
        press('1', new Callable<Boolean>() {
            public Boolean call() {
                return Client.editing();
            }
        });
        Client.enterText(text);
        press(-5, new Callable<Boolean>() {
            public Boolean call() {
                // Fire confirms, which closes or replaces the options popup.
                return Client.get("app.ui.coreLG.GameCanvas", "popup") != Client.get("app.ui.coreLG.GameCanvas", "options");
            }
        });
    }

    @Test
    public void a1_playLeadsThroughAreasAndBoardsToTheLobby() throws Exception {
        // Top row 0 opens the battle submenu (level 1); its row 0 then opens the mode list (level
        // 2).
        menuRow(0, menuLevel(1));
        menuRow(0, menuLevel(2));
        // the mode list: row 1 is the free mode
        menuRow(1, scene("app.ui.MenuListScreen"));
        // Two left-soft-key requests pass through the area list and the board list and end in the
        // lobby.
        request(-6, scene("app.ui.DownloadListScreen"));
        request(-6, scene("app.ui.ImageBank2"));
        // A board has eight seats, and only the local player's is taken so far.
        assertEquals(8, ((Vector) Client.get(lobby(), "slots")).size());
        assertEquals(1, taken());
        // alone at the board: its owner
        assertNotNull(mySeat());
        // The lobby's selected id is the player's own, as the only one at the board and so its
        // owner.
        assertEquals(num(mySeat(), "id"), Client.call("app.ui.ImageBank2", "getSelectedId", lobby()));
    }

    @Test
    public void a2_chatLineAppearsInTheBubble() throws Exception {
        press('1', new Callable<Boolean>() {
            public Boolean call() {
                return Client.editing();
            }
        });
        // the chat line is no password: what is typed shows
        assertEquals(0, Client.editorConstraints() & javax.microedition.lcdui.TextField.PASSWORD);
        // The PASSWORD constraint bit must be clear, which the line above checks on the open
        // editor.
        Client.enterText("hello all");
        final Vector updatables = (Vector) Client.get("app.ui.coreLG.GameCanvas", "updatables");
        // Fire sends the line; the wait looks only at the first MessageBubble among the canvas's
        // updatables and needs its lines joined to equal the text.
        press(-5, new Callable<Boolean>() {
            public Boolean call() {
                for (Object u : updatables) {
                    if (u.getClass().getName().equals("app.ui.MessageBubble")) {
                        return "hello all".equals(String.join(" ", (String[]) Client.get(u, "lines")));
                    }
                }
                return false;
            }
        });
        // Once sent, the chat panel is cleared.
        assertEquals("", Client.call(Client.get("app.ui.ImageBank2", "chatPanel"), "getText"));
    }

    @Test
    public void a3_chooseTheMap() throws Exception {
        int before = num("app.ui.ImageBank2", "mapIndex");
        // The lobby's menu entry with this command opens the level picker.
        menuEntry(-6, "ToggleFlagCommand");
        assertTrue(Client.waitFor(scene("app.ui.LevelSelectScreen"), 3000));
        final int first = num("app.ui.LevelSelectScreen", "selectedIndex");
        // Presses until the selection moves off the first index, so chosen differs from the
        // starting pick.
        press(-4, new Callable<Boolean>() {
            public Boolean call() {
                return num("app.ui.LevelSelectScreen", "selectedIndex") != first;
            }
        });
        final int chosen = num("app.ui.LevelSelectScreen", "selectedIndex");
        // Confirming must both set the lobby's mapIndex to the pick and bring the lobby back with
        // no popup.
        press(-6, new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return num("app.ui.ImageBank2", "mapIndex") == chosen && scene("app.ui.ImageBank2").call();
            }
        });
        // Proves the map really changed, not merely that the same one was kept.
        assertTrue(chosen != before);
    }

    @Test
    public void a3a_aTapUnderTheItemWheelPicksItsLowerRow() throws Exception {
        final Object lobby = lobby();
        // A tap on the panel opens the item wheel.
        Client.tap(num(lobby, "panelX"), num(lobby, "panelY"));
        assertTrue(Client.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return Boolean.TRUE.equals(Client.get(lobby, "selectionActive"));
            }
        }, 3000));
        // inside the wheel's touch area, below its two rows of four
        Client.tap(num(lobby, "dialogX"), num(lobby, "dialogY") + 90);
        // Indices 0 to 3 are the top row of four and 4 to 7 the lower row, so a tap 90 pixels
        // below dialogY that lands on the lower row's first cell gives cursor 4.
        assertTrue(Client.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return num(lobby, "cursor") == 4;
            }
        }, 3000));
        // Right soft key closes the wheel again.
        press(-7, new Callable<Boolean>() {
            public Boolean call() {
                return Boolean.FALSE.equals(Client.get(lobby, "selectionActive"));
            }
        });
    }

    @Test
    public void a3b_aTapUnderTheMenusLastRowPicksThatRow() throws Exception {
        final Object list = Client.get("app.ui.coreLG.GameCanvas", "scrollList");
        press(-6, new Callable<Boolean>() {
            public Boolean call() {
                // Waits until the list has slid to its rest position, so restY places the tap on
                // the menu as drawn.
                return Boolean.TRUE.equals(Client.get(list, "active")) && num(list, "offsetY") == num(list, "restY");
            }
        });
        // the strip under the last row, still inside the menu's box
        Client.tap(num(list, "x") + 5, num(list, "restY") + num(list, "height") - 2);
        // A tap 2 pixels above the bottom of the box, below the last row, must select the last
        // item, index size - 1.
        assertTrue(Client.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return num(list, "selected") == ((Vector) Client.get(list, "items")).size() - 1;
            }
        }, 3000));
        press(-7, new Callable<Boolean>() {
            public Boolean call() {
                return Boolean.FALSE.equals(Client.get(list, "active"));
            }
        });
    }

    /** The first board of the first room as another player's board list shows it. */
    private static DataInputStream firstBoard() throws Exception {
        // A byte 0 argument asks for the first room's board list, which arrives as a reply of the
        // same type.
        peer.send(7, (byte) 0);
        DataInputStream list = peer.next(7);
        // Three leading bytes are skipped; callers read the first board's fields from here.
        list.skipBytes(3);
        return list;
    }

    @Test
    public void a4_teamSize() throws Exception {
        // Room options opens a submenu in the same list, so the next two entries pass key 0.
        menuEntry(-6, "RoomOptionsMenuCommand");
        menuEntry(0, "TeamSizeMenuCommand");
        menuEntry(0, "Team2v2Command");
        // the stand-in's answer, then the board's seats as others see them
        assertTrue(Client.waitFor(new Callable<Boolean>() {
            // The server answers with a popup, which is dismissed before the board list is read.
            public Boolean call() {
                return popup() != null;
            }
        }, 5000));
        press(-5, scene("app.ui.ImageBank2"));
        // After 2v2 the board's first field, as the peer reads it, is 4.
        assertEquals(4, firstBoard().readByte());
    }

    @Test
    public void a5_bet() throws Exception {
        menuEntry(-6, "RoomOptionsMenuCommand");
        menuEntry(0, "SetMaxPlayersCommand");
        // The amount typed here is the bet: b6 and b8 each expect a loss of 100.
        typeIntoDialog("100");
        assertTrue(Client.waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // getBonus reads the board's bet from the lobby, which must show the typed value.
                return ((Number) Client.call("app.ui.ImageBank2", "getBonus", lobby())).intValue() == 100;
            }
        }, 5000));
    }

    @Test
    public void a6_roomNameIsWhatOthersSeeInTheBoardList() throws Exception {
        menuEntry(-6, "RoomOptionsMenuCommand");
        menuEntry(0, "RoomNameInputCommand");
        typeIntoDialog("Duel");
        assertTrue(Client.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return popup() != null;
            }
        }, 3000));
        press(-5, scene("app.ui.ImageBank2"));
        DataInputStream board = firstBoard();
        // Skips 1 + 1 + 4 + 1 bytes of fields before the board's name string.
        board.skipBytes(1 + 1 + 4 + 1);
        // The name read through the peer's board list is what other players see.
        assertEquals("Duel", board.readUTF());
    }

    @Test
    public void a7_inviteFromTheInviteList() throws Exception {
        menuEntry(-6, "ExitRoomCommand");
        // This entry leads to the invite list, whose first entry must be the peer; its name
        // appears in lower case even though the peer connected as Second.
        assertTrue(Client.waitFor(scene("app.ui.ItemListScreen2"), 5000));
        Vector entries = (Vector) Client.get(Client.scene(), "entries");
        assertEquals("second", Client.get(entries.get(0), "name"));
        // Left soft key invites the selected player, and the client shows a popup.
        press(-6, new Callable<Boolean>() {
            public Boolean call() {
                return popup() != null;
            }
        });
        DataInputStream invitation = peer.next(78);
        // The peer's copy of the invitation starts with a false flag, and its text names the board
        // set in a6.
        assertEquals(false, invitation.readBoolean());
        assertTrue(invitation.readUTF().contains("Duel"));
        press(-5, new Callable<Boolean>() {
            public Boolean call() {
                return popup() == null;
            }
        });
        // Right soft key leaves the invite list back to the lobby.
        press(-7, scene("app.ui.ImageBank2"));
    }

    @Test
    public void a8_kickAPlayer() throws Exception {
        // The peer joins the board, which then has two seats taken.
        peer.send(8, (byte) 0, (byte) 0, "");
        assertTrue(Client.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return taken() == 2;
            }
        }, 5000));
        menuEntry(-6, "KickPlayerMenuCommand");
        menuEntry(0, "KickPlayerCommand");
        assertTrue(Client.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return taken() == 1;
            }
        }, 5000));
        // Takes the peer's reply from its queue, failing if it never arrives, so it cannot be
        // matched by a later wait.
        peer.next(11);
    }

    /** The seat of the other player at the board, or -1. */
    private static int otherSeat() {
        Vector slots = (Vector) Client.get(lobby(), "slots");
        for (int i = 0; i < slots.size(); i++) {
            // The first taken seat that is not the player's; mySeat is looked up again for each
            // seat.
            if (num(slots.get(i), "id") != -1 && slots.get(i) != mySeat()) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void a9a_choosingAPlayerMovesItToTheOtherTeam() throws Exception {
        // The peer joins again after the kick in a8.
        peer.send(8, (byte) 0, (byte) 0, "");
        assertTrue(Client.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return taken() == 2;
            }
        }, 5000));
        final int seat = otherSeat();
        menuEntry(-6, "PlayerListMenuCommand");
        menuEntry(0, "PlayerActionCommand");
        assertTrue(Client.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Seat parity marks the team, so the move counts as done once the peer's seat
                // index has the other parity: seat 1, for example, must become an even seat.
                return popup() == null && otherSeat() % 2 != seat % 2;
            }
        }, 5000));
    }

    @Test
    public void a9b_theOwnersBanIsAnswered() throws Exception {
        menuEntry(-6, "PlayerSelectMenuCommand");
        menuEntry(0, "BanPlayerCommand");
        // banPrefix starts the text of the wait dialog, so a popup that begins with it is not yet
        // the answer.
        final String waiting = (String) Client.call("app.ui.Strings", "banPrefix");
        assertTrue(Client.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The answer has come when the peer's seat is free and the popup no longer shows
                // the waiting text.
                return taken() == 1 && popup() != null && !popup().startsWith(waiting);
            }
        }, 5000));
        press(-5, scene("app.ui.ImageBank2"));
    }

    /** Holds a key down for a while, as walking, aiming and charging need. */
    private static void hold(int key, long ms) throws Exception {
        Object canvas = Client.get("app.ui.coreLG.GameCanvas", "instance");
        // Calls the canvas's key handlers directly, so the key stays down for ms milliseconds
        // rather than producing one press.
        Client.call(canvas, "keyPressed", Integer.valueOf(key));
        Thread.sleep(ms);
        Client.call(canvas, "keyReleased", Integer.valueOf(key));
        // A short pause after release, so the next hold starts as a separate press.
        Thread.sleep(60);
    }

    /** Pixels of ground left on the map. */
    private static int solid() {
        int n = 0;
        // Counts over every terrain piece; pieces with no frames add nothing.
        for (Object piece : (Vector) Client.get("app.ui.Language", "entries")) {
            int[] pixels = (int[]) Client.get(piece, "frames");
            for (int i = 0; pixels != null && i < pixels.length; i++) {
                // A pixel is ground when its top eight bits, the alpha, are non-zero: 0x00FFFFFF
                // counts 0 and 0x01000000 counts 1. A crater lowers the total.
                n += pixels[i] >>> 24 != 0 ? 1 : 0;
            }
        }
        return n;
    }

    private static Object me() throws Exception {
        return Client.call("app.ui.Player", "getMyPlayer");
    }

    private static boolean myTurn() throws Exception {
        return Boolean.TRUE.equals(Client.call("app.ui.Player", "isMyTurn"));
    }

    private static Callable<Boolean> myTurnAgain() {
        return new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // Also needs no shell in flight, so a turn whose shot is still moving does not
                // count as the player's turn again.
                return myTurn() && Boolean.FALSE.equals(Client.get("app.ui.Combatant", "shooting"));
            }
        };
    }

    /** The stand-in's seat: the other unit. */
    private static Object other() throws Exception {
        Object[] units = (Object[]) Client.get("app.ui.Player", "players");
        // The other of the two units relative to currentPlayer, so it is the opponent only while
        // the local player has the turn, as when b1 reads it.
        return units[1 - num("app.ui.BattleScreen", "currentPlayer")];
    }

    /** The player's money when the battle started. */
    private static int coins;

    @Test
    public void b1_ownerStartsTheBattle() throws Exception {
        // Kept in the static coins so b6 can check the bet loss against the money before this
        // battle.
        coins = num(Client.get("app.ui.coreLG.TerrainMidlet", "player"), "coins");
        // Right soft key in the lobby starts the battle; the peer is still seated from b7's path,
        // hence two seats taken.
        request(-7, scene("app.ui.BattleScreen"));
        assertEquals(2, taken());
        assertEquals(1000, num(me(), "hp"));
        assertEquals(1000, num(other(), "hp"));
        // The opponent starts to the player's right, which is why the walk in b2 moves toward it.
        assertTrue(num(other(), "posX") > num(me(), "posX"));
        assertTrue(((Vector) Client.get("app.ui.Language", "entries")).size() > 0);
        // the owner's seat plays first, on the turn's time
        assertTrue(myTurn());
        // The scene runs a turn clock, which b4 runs down.
        assertEquals(true, Client.get(Client.scene(), "timed"));
    }

    private static String wind() {
        // Joined into one string, so the set in b2 counts distinct wind pairs.
        return Client.get("app.ui.BattleScreen", "windX") + "," + Client.get("app.ui.BattleScreen", "windY");
    }

    @Test
    public void b2_moveAimAndShoot() throws Exception {
        java.util.Set<String> winds = new java.util.HashSet<String>();
        winds.add(wind());
        final Object me = me();
        final int x = num(me, "posX");
        // Holding this key moves the unit right by increasing posX.
        hold(-4, 300);
        assertTrue(num(me, "posX") > x);
        hold(-1, 100);
        assertTrue(num(me, "angle") > 0);
        // back down to level, so that the shell lands on the ground ahead
        hold(-2, 300);
        // Ground measured after aiming but before the shot, for the crater check.
        int ground = solid();
        // holding fire charges the power (full in 30 frames of 50 ms); an early release shoots
        // with the power reached
        hold(-5, 1000);
        // Full power takes 30 frames of 50 ms, 1500 ms, so a 1000 ms hold stops near frame 20,
        // strictly between 1 and 30.
        assertTrue(num(me, "prevM") > 1 && num(me, "prevM") < 30);
        assertTrue("the stand-in's turn", Client.waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return !myTurn();
            }
        }, 10000));
        winds.add(wind());
        // The shot removed ground pixels.
        assertTrue("a crater", solid() < ground);
        // the stand-in aims at the local unit with the same flight
        assertTrue(Client.waitFor(myTurnAgain(), 15000));
        // Hit points drop below the starting 1000 once the opponent has shot.
        assertTrue(num(me, "hp") < 1000);
        // each turn has its own wind
        winds.add(wind());
        // Three winds sampled on three turns must not all be equal.
        assertTrue(winds.size() > 1);
    }

    @Test
    public void b3_useABattleItem() throws Exception {
        final Object me = me();
        // The shop item's level serves as its count of uses left.
        final int count = num(Client.call("app.ui.ShopScreen", "getItem", 0), "level");
        // Right soft key opens the battle menu.
        press(-7, new Callable<Boolean>() {
            public Boolean call() {
                return Boolean.TRUE.equals(Client.get(Client.scene(), "menuOpen"));
            }
        });
        // the press that picks the item, held, neither charges nor fires
        hold(-5, 500);
        // The item ends up chosen as the unit's item 0.
        assertTrue(Client.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return num(me, "item") == 0;
            }
        }, 5000));
        assertTrue(myTurn());
        // The pick left the turn with the player and no charge.
        assertEquals(0, num(me, "chargeTime"));
        assertEquals(-1, ((int[]) Client.get(me, "cooldowns"))[0]);
        // One use of the item is spent.
        assertEquals(count - 1, num(Client.call("app.ui.ShopScreen", "getItem", 0), "level"));
    }

    @Test
    public void b4_turnTimerEndsTheTurn() throws Exception {
        Object timer = Client.get(Client.scene(), "timer");
        assertTrue(num(timer, "seconds") > 0);
        // the clock moved on: the last two seconds of the turn
        java.lang.reflect.Field seconds = timer.getClass().getDeclaredField("seconds");
        seconds.setInt(timer, 2);
        assertTrue(Client.waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return !myTurn();
            }
        }, 5000));
    }

    @Test
    public void b5_outOfTurnKeysDoNothing() throws Exception {
        // the stand-in waits a moment before it shoots
        Object me = me();
        // The opponent waits a moment before shooting, so these keys fall inside its turn.
        int x = num(me, "posX"), charge = num(me, "chargeTime");
        hold(-4, 300);
        hold(-5, 300);
        // Neither walking nor charging may change the unit out of turn.
        assertEquals(x, num(me, "posX"));
        assertEquals(charge, num(me, "chargeTime"));
        assertTrue(Client.waitFor(myTurnAgain(), 15000));
    }

    private static Callable<Boolean> ended() {
        return new Callable<Boolean>() {
            public Boolean call() {
                // The message stays empty during play and is set when the battle ends.
                return !"".equals(Client.get("app.ui.BattleScreen", "message"));
            }
        };
    }

    @Test
    public void b6_battleEndsWithTheLoserAndTheBet() throws Exception {
        final Object player = Client.get("app.ui.coreLG.TerrainMidlet", "player");
        // the local player passes each turn until the stand-in's shots have taken its hit points
        while (!ended().call()) {
            // This menu entry passes the turn, so the opponent's shots wear down the player until
            // the battle ends.
            menuEntry(-6, "ApplyDefaultSettings");
            assertTrue(Client.waitFor(new Callable<Boolean>() {
                public Boolean call() throws Exception {
                    // Each pass waits for the player's next turn or for the end, whichever comes
                    // first.
                    return myTurnAgain().call() || ended().call();
                }
            }, 20000));
        }
        // the stand-in's seat won: the bet is lost
        assertEquals("LOSE -100" + Client.call("app.ui.Strings", "coinUnit"), Client.get("app.ui.BattleScreen", "message"));
        // The 100 is the bet from a5; the player ends with coins - 100, the amount kept in b1.
        assertTrue(Client.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return num(player, "coins") == coins - 100;
            }
        }, 5000));
    }

    @Test
    public void b7_pickARewardCardThenBackToTheLobby() throws Exception {
        assertTrue(Client.waitFor(scene("app.ui.GiftScreen"), 10000));
        final Object cards = Client.scene();
        final Object player = Client.get("app.ui.coreLG.TerrainMidlet", "player");
        final int coins = num(player, "coins");
        // Presses until the cursor is on card 11.
        press(-3, new Callable<Boolean>() {
            public Boolean call() {
                return num(cards, "cursor") == 11;
            }
        });
        // The pick is done when card 11 holds a card with its text.
        press(-6, new Callable<Boolean>() {
            public Boolean call() {
                Object card = ((Object[]) Client.get(cards, "slots"))[11];
                return card != null && Client.get(card, "text") != null;
            }
        });
        String won = (String) Client.get(((Object[]) Client.get(cards, "slots"))[11], "text");
        // Keeps only the digits of the card text: a text of "+250" gives 250.
        final int prize = Integer.parseInt(won.replaceAll("[^0-9]", ""));
        assertTrue(Client.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The money must rise by exactly the prize shown.
                return num(player, "coins") == coins + prize;
            }
        }, 5000));
        // done: the other cards are turned over
        press(-7, new Callable<Boolean>() {
            public Boolean call() {
                return Boolean.TRUE.equals(Client.get(cards, "done"));
            }
        });
        // Once done, all slots hold a card.
        for (Object card : (Object[]) Client.get(cards, "slots")) {
            assertNotNull(card);
        }
        press(-5, scene("app.ui.ImageBank2"));
        // Back in the lobby, the peer still holds its seat.
        assertEquals(2, taken());
    }

    @Test
    public void b8_leaveTheBattle() throws Exception {
        // A second battle at the same board, with the peer still seated.
        request(-7, scene("app.ui.BattleScreen"));
        assertTrue(Client.waitFor(myTurnAgain(), 5000));
        final Object player = Client.get("app.ui.coreLG.TerrainMidlet", "player");
        final int coins = num(player, "coins");
        menuEntry(-6, "HandleActionRequest");
        // The entry asks to leave, and the left soft key confirms it, which ends on the main menu.
        press(-6, scene("app.ui.MainMenuScreen"));
        // leaving loses the bet
        assertTrue(Client.waitFor(new Callable<Boolean>() {
            // Leaving costs the bet of 100 from a5.
            public Boolean call() {
                return num(player, "coins") == coins - 100;
            }
        }, 5000));
    }

    @Test
    public void c1_quickBattleJoinsAFreeBoard() throws Exception {
        // back from the mode list to the battle entries
        press(-7, menuLevel(1));
        // Right soft key has taken the menu back from the mode list to the battle entries; row 1
        // there, quick battle, seats the player alone at a free board as its owner.
        menuRow(1, scene("app.ui.ImageBank2"));
        assertEquals(1, taken());
        assertEquals(num(mySeat(), "id"), Client.call("app.ui.ImageBank2", "getSelectedId", lobby()));
    }

    @Test
    public void c3_leaveTheRoom() throws Exception {
        // This entry leaves the board, ending on the area list.
        menuEntry(-6, "LeaveGameCommand");
        assertTrue(Client.waitFor(scene("app.ui.MenuListScreen"), 5000));
    }

    @Test
    public void c4_readyAtAnotherPlayersBoard() throws Exception {
        // The peer sends a join request with a different second byte than in a8 and waits for the
        // reply of the same type, so the board that follows is the peer's.
        peer.send(8, (byte) 0, (byte) 1, "");
        peer.next(8);
        // the board is locked, and its owner's invitation lets the player in without the password
        peer.send(28, "lock9");
        // The peer sets a password on its board, then invites the local player by id.
        peer.next(10);
        peer.send(78, (byte) 0, num(Client.get("app.ui.coreLG.TerrainMidlet", "player"), "id"));
        assertTrue(Client.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return popup() != null;
            }
        }, 5000));
        final String invitation = popup();
        // Fire answers the invitation, which brings the player into the peer's board.
        press(-5, new Callable<Boolean>() {
            public Boolean call() {
                return !invitation.equals(popup());
            }
        });
        assertTrue(Client.waitFor(scene("app.ui.ImageBank2"), 10000));
        assertEquals(2, taken());
        assertEquals(false, Client.get(mySeat(), "ready"));
        // This entry marks the player ready, and the wait needs the flag set with no popup open.
        menuEntry(-6, "PurchaseCommand");
        assertTrue(Client.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return Boolean.TRUE.equals(Client.get(mySeat(), "ready")) && popup() == null;
            }
        }, 5000));
        DataInputStream ready = peer.next(16);
        // The peer is told the seat id and the ready flag.
        assertEquals(num(mySeat(), "id"), ready.readInt());
        assertTrue(ready.readBoolean());
    }

    @Test
    public void c5_leavingNeedsReadyCancelledFirst() throws Exception {
        // Leaving while ready is refused with the mustUnready text, which fire dismisses.
        press(-7, new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return Client.call("app.ui.Strings", "mustUnready").equals(popup());
            }
        });
        press(-5, scene("app.ui.ImageBank2"));
        // the owner's new bet takes every ready back
        peer.send(19, 50);
        // A new bet of 50 from the peer as the board's owner clears the player's ready flag.
        assertTrue(Client.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return Boolean.FALSE.equals(Client.get(mySeat(), "ready"));
            }
        }, 5000));
        // Now right soft key leaves the board for the board list, and the peer's notice is taken
        // off its queue.
        press(-7, scene("app.ui.DownloadListScreen"));
        peer.next(14);
    }

    @Test
    public void c5a_aDragOnTheShortBoardListKeepsItAtTheTop() throws Exception {
        Object canvas = Client.get("app.ui.coreLG.GameCanvas", "instance");
        // An upward drag of 100 pixels on a list too short to scroll must leave the target scroll
        // at 0.
        Client.call(canvas, "pointerPressed", 120, 200);
        Thread.sleep(100);
        Client.call(canvas, "pointerDragged", 120, 100);
        Thread.sleep(200);
        assertEquals(0, num("app.ui.DownloadListScreen", "targetScroll"));
        // Released after the check, so no pointer stays down into the next test.
        Client.call(canvas, "pointerReleased", 120, 100);
        Thread.sleep(100);
    }

    @Test
    public void c6_trainingAgainstATargetThatDoesNotShoot() throws Exception {
        // from the board list back to the areas, then to the main menu
        request(-5, scene("app.ui.MenuListScreen"));
        // Fire has left the board list for the area list; fire there returns to the main menu.
        press(-5, scene("app.ui.MainMenuScreen"));
        // Main menu row 5 starts training straight in a battle scene.
        menuRow(5, scene("app.ui.BattleScreen"));
        assertEquals(true, Client.get("app.ui.BattleScreen", "observerMode"));
        assertTrue(Client.waitFor(myTurnAgain(), 5000));
        final int ground = solid();
        // Aim down and a short charge, so the shell lands nearby and makes a crater.
        hold(-2, 300);
        hold(-5, 500);
        assertTrue("a crater", Client.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return solid() < ground;
            }
        }, 5000));
        // the target does not shoot: the next turn is the player's again
        assertTrue(Client.waitFor(myTurnAgain(), 10000));
        // The target never shot, so the player still has 1000 hit points.
        assertEquals(1000, num(me(), "hp"));
        // The leave entry ends on the main menu, with no confirmation step this time.
        menuEntry(-6, "HandleActionRequest");
        assertTrue(Client.waitFor(scene("app.ui.MainMenuScreen"), 5000));
    }
}
