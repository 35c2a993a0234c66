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
 * Rooms, the lobby and battles against the game server stand-in, which plays the other seat.
 * A second player, where a job needs one, is a plain socket client speaking the same requests.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BattleJobsTest {
    private static final int HTTP_PORT = 8940, GAME_PORT = 8941;
    private static Object server;
    private static Peer peer;

    @BeforeClass
    public static void startServerAndLogIn() throws Exception {
        server = Client.startWithServer(GAME_PORT, HTTP_PORT);
        Client.registerAndLogIn("Gunner", "pw");
        peer = new Peer("Second");
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.getClass().getMethod("stop").invoke(server);
    }

    /** Another player: requests as Analytics writes them, every reply kept by type. */
    static final class Peer extends Thread {
        final Socket socket;
        final DataOutputStream out;
        final Vector<Object[]> got = new Vector<Object[]>();

        Peer(String name) throws Exception {
            socket = new Socket("127.0.0.1", GAME_PORT);
            out = new DataOutputStream(socket.getOutputStream());
            setDaemon(true);
            start();
            send(18, name, "pw");
            send(3, name, "pw", "2.3.0");
        }

        public void run() {
            try {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                while (true) {
                    byte type = in.readByte();
                    byte[] payload = new byte[in.readInt()];
                    in.readFully(payload);
                    got.add(new Object[] {type, new DataInputStream(new java.io.ByteArrayInputStream(payload))});
                }
            } catch (Exception e) {
                // closed
            }
        }

        synchronized void send(int type, Object... fields) throws Exception {
            java.io.ByteArrayOutputStream buf = new java.io.ByteArrayOutputStream();
            DataOutputStream o = new DataOutputStream(buf);
            for (Object f : fields) {
                if (f instanceof Byte) {
                    o.writeByte((Byte) f);
                } else if (f instanceof Integer) {
                    o.writeInt((Integer) f);
                } else {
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
            final Object[][] found = new Object[1][];
            assertTrue("peer got " + type, Client.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    for (Object[] m : got) {
                        if (((Byte) m[0]).intValue() == type) {
                            found[0] = m;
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
        assertTrue("key " + key + " on " + Client.scene() + ", popup " + popup(), Client.keyUntil(key, done));
    }

    /**
     * A key that sends a request: pressed until its wait dialog (or the answer) shows, then the
     * answer is awaited.
     */
    private static void request(int key, final Callable<Boolean> answered) throws Exception {
        press(key, new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return popup() != null || answered.call();
            }
        });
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
            n += num(seat, "id") != -1 ? 1 : 0;
        }
        return n;
    }

    /** The main menu's row (top level, battle submenu, mode list) chosen with down and fire. */
    private static void menuRow(int row, Callable<Boolean> done) throws Exception {
        final Object menu = Client.get("app.ui.MainMenuScreen", "instance");
        assertTrue(Client.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return Boolean.FALSE.equals(Client.get(menu, "scrollingIn")) && Boolean.FALSE.equals(Client.get(menu, "sliding"));
            }
        }, 5000));
        while (num(menu, "selectedIndex") != row) {
            final int next = num(menu, "selectedIndex") + 1;
            press(-2, new Callable<Boolean>() {
                public Boolean call() {
                    return num(menu, "selectedIndex") == next;
                }
            });
        }
        request(-5, done);
    }

    private static Callable<Boolean> menuLevel(final int level) {
        return new Callable<Boolean>() {
            public Boolean call() {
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
        if (key != 0) {
            press(key, open);
        }
        assertTrue(Client.waitFor(open, 3000));
        int row = -1;
        Vector items = (Vector) Client.get(list, "items");
        for (int i = 0; i < items.size(); i++) {
            if (Client.get(items.get(i), "action").getClass().getName().equals("app.ui." + action)) {
                row = i;
            }
        }
        assertTrue(action + " in the menu", row >= 0);
        while (num(list, "selected") != row) {
            final int next = num(list, "selected") + 1;
            press(-2, new Callable<Boolean>() {
                public Boolean call() {
                    return num(list, "selected") == next;
                }
            });
        }
        press(-5, new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return !open.call() || Client.get(list, "items") != items;
            }
        });
    }

    /** The options input: a digit opens its editor, the text is typed, fire confirms. */
    private static void typeIntoDialog(String text) throws Exception {
        assertTrue(Client.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return Client.get("app.ui.coreLG.GameCanvas", "popup") == Client.get("app.ui.coreLG.GameCanvas", "options");
            }
        }, 3000));
        press('1', new Callable<Boolean>() {
            public Boolean call() {
                return Client.editing();
            }
        });
        Client.enterText(text);
        press(-5, new Callable<Boolean>() {
            public Boolean call() {
                return Client.get("app.ui.coreLG.GameCanvas", "popup") != Client.get("app.ui.coreLG.GameCanvas", "options");
            }
        });
    }

    @Test
    public void a1_playLeadsThroughAreasAndBoardsToTheLobby() throws Exception {
        menuRow(0, menuLevel(1));
        menuRow(0, menuLevel(2));
        // the mode list: row 1 is the free mode
        menuRow(1, scene("app.ui.MenuListScreen"));
        request(-6, scene("app.ui.DownloadListScreen"));
        request(-6, scene("app.ui.ImageBank2"));
        assertEquals(8, ((Vector) Client.get(lobby(), "slots")).size());
        assertEquals(1, taken());
        // alone at the board: its owner
        assertNotNull(mySeat());
        assertEquals(num(mySeat(), "id"), Client.call("app.ui.ImageBank2", "getSelectedId", lobby()));
    }

    @Test
    public void a2_chatLineAppearsInTheBubble() throws Exception {
        press('1', new Callable<Boolean>() {
            public Boolean call() {
                return Client.editing();
            }
        });
        Client.enterText("hello all");
        final Vector updatables = (Vector) Client.get("app.ui.coreLG.GameCanvas", "updatables");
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
        assertEquals("", Client.call(Client.get("app.ui.ImageBank2", "chatPanel"), "getText"));
    }

    @Test
    public void a3_chooseTheMap() throws Exception {
        int before = num("app.ui.ImageBank2", "mapIndex");
        menuEntry(-6, "ToggleFlagCommand");
        assertTrue(Client.waitFor(scene("app.ui.LevelSelectScreen"), 3000));
        final int first = num("app.ui.LevelSelectScreen", "selectedIndex");
        press(-4, new Callable<Boolean>() {
            public Boolean call() {
                return num("app.ui.LevelSelectScreen", "selectedIndex") != first;
            }
        });
        final int chosen = num("app.ui.LevelSelectScreen", "selectedIndex");
        press(-6, new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return num("app.ui.ImageBank2", "mapIndex") == chosen && scene("app.ui.ImageBank2").call();
            }
        });
        assertTrue(chosen != before);
    }

    @Test
    public void a4_teamSize() throws Exception {
        menuEntry(-6, "RoomOptionsMenuCommand");
        menuEntry(0, "TeamSizeMenuCommand");
        menuEntry(0, "Team2v2Command");
        assertTrue(Client.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return popup() != null && popup().contains("2 vs 2");
            }
        }, 5000));
        press(-5, scene("app.ui.ImageBank2"));
    }

    @Test
    public void a5_bet() throws Exception {
        menuEntry(-6, "RoomOptionsMenuCommand");
        menuEntry(0, "SetMaxPlayersCommand");
        typeIntoDialog("100");
        assertTrue(Client.waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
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
        peer.send(7, (byte) 0);
        DataInputStream list = peer.next(7);
        list.readByte();
        list.readByte();
        list.skipBytes(2 + 1 + 4 + 1);
        assertEquals("Duel", list.readUTF());
    }

    @Test
    public void a7_inviteFromTheInviteList() throws Exception {
        menuEntry(-6, "ExitRoomCommand");
        assertTrue(Client.waitFor(scene("app.ui.ItemListScreen2"), 5000));
        Vector entries = (Vector) Client.get(Client.scene(), "entries");
        assertEquals("second", Client.get(entries.get(0), "name"));
        press(-6, new Callable<Boolean>() {
            public Boolean call() {
                return popup() != null;
            }
        });
        DataInputStream invitation = peer.next(78);
        assertEquals(false, invitation.readBoolean());
        assertTrue(invitation.readUTF().contains("Duel"));
        press(-5, new Callable<Boolean>() {
            public Boolean call() {
                return popup() == null;
            }
        });
        press(-7, scene("app.ui.ImageBank2"));
    }

    @Test
    public void a8_kickAPlayer() throws Exception {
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
        peer.next(11);
    }

    @Test
    public void a9_leaveTheRoom() throws Exception {
        menuEntry(-6, "LeaveGameCommand");
        assertTrue(Client.waitFor(scene("app.ui.MenuListScreen"), 5000));
    }

    @Test
    public void b1_readyAtAnotherPlayersBoard() throws Exception {
        peer.send(8, (byte) 0, (byte) 1, "");
        peer.next(8);
        request(-6, scene("app.ui.DownloadListScreen"));
        press(-2, new Callable<Boolean>() {
            public Boolean call() {
                return num("app.ui.DownloadListScreen", "selectedIndex") == 1;
            }
        });
        request(-6, scene("app.ui.ImageBank2"));
        assertEquals(2, taken());
        assertEquals(false, Client.get(mySeat(), "ready"));
        menuEntry(-6, "PurchaseCommand");
        assertTrue(Client.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return Boolean.TRUE.equals(Client.get(mySeat(), "ready")) && popup() == null;
            }
        }, 5000));
        DataInputStream ready = peer.next(16);
        assertEquals(num(mySeat(), "id"), ready.readInt());
        assertTrue(ready.readBoolean());
    }

    @Test
    public void b2_leavingNeedsReadyCancelledFirst() throws Exception {
        press(-7, new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return Client.call("app.ui.Strings", "mustUnready").equals(popup());
            }
        });
        press(-5, scene("app.ui.ImageBank2"));
        // the owner's new bet takes every ready back
        peer.send(19, 50);
        assertTrue(Client.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return Boolean.FALSE.equals(Client.get(mySeat(), "ready"));
            }
        }, 5000));
        press(-7, scene("app.ui.DownloadListScreen"));
        peer.next(14);
    }

    static void hold(int key, long ms) throws Exception {
        Object canvas = Client.get("app.ui.coreLG.GameCanvas", "instance");
        Client.call(canvas, "leyPressed", Integer.valueOf(key));
        Thread.sleep(ms);
        Client.call(canvas, "leyReleased", Integer.valueOf(key));
        Thread.sleep(60);
    }

    static String units() {
        Object[] ps = (Object[]) Client.get("app.ui.Player", "players");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; ps != null && i < ps.length; i++) {
            if (ps[i] != null) {
                sb.append(" [" + i + " hp=" + Client.get(ps[i], "hp") + " x=" + Client.get(ps[i], "posX") + " y=" + Client.get(ps[i], "posY")
                        + " aim=" + Client.get(ps[i], "aiming") + " angle=" + Client.get(ps[i], "angle") + " st=" + Client.get(ps[i], "state") + " ch=" + Client.get(ps[i], "chargeTime") + "]");
            }
        }
        return "scene=" + Client.scene() + " popup=" + popup() + " cur=" + Client.get("app.ui.BattleScreen", "currentPlayer")
                + " turn=" + Client.get("app.ui.Player", "currentPlayer") + " wind=" + Client.get("app.ui.BattleScreen", "windX") + " shooting="
                + Client.get("app.ui.Combatant", "shooting") + " msg=" + Client.get("app.ui.BattleScreen", "message") + " solid=" + solid() + sb;
    }

    /** Pixels of ground left on the map. */
    static int solid() {
        int n = 0;
        for (Object piece : (Vector) Client.get("app.ui.Language", "entries")) {
            int[] pixels = (int[]) Client.get(piece, "frames");
            for (int i = 0; pixels != null && i < pixels.length; i++) {
                n += pixels[i] >>> 24 != 0 ? 1 : 0;
            }
        }
        return n;
    }

    @Test
    public void c1_startTheBattle() throws Exception {
        press(-1, new Callable<Boolean>() {
            public Boolean call() {
                return num("app.ui.DownloadListScreen", "selectedIndex") == 0;
            }
        });
        request(-6, scene("app.ui.ImageBank2"));
        request(-7, scene("app.ui.BattleScreen"));
        System.out.println("S " + units());
    }

    @Test
    public void c2_explore() throws Exception {
        for (int i = 0; i < 20; i++) {
            System.out.println("T " + i + " " + units());
            if (Boolean.TRUE.equals(Client.call("app.ui.Player", "isMyTurn")) && Boolean.FALSE.equals(Client.get("app.ui.Combatant", "shooting"))) {
                hold(-4, 300);
                System.out.println("WALKED " + units());
                hold(-2, 200);
                System.out.println("AIMED " + units());
                hold(-5, 100);
                System.out.println("SHOT " + units());
            }
            Thread.sleep(1000);
        }
    }
}
