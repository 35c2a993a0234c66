package app.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.TextBox;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import org.microemu.MIDletBridge;

/**
 * The account jobs against the game server stand-in, in the order a user meets them: register,
 * choose the server, log in, the data download, the main menu, log out, exit, and the next start.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AccountJobsTest {
    private static final int HTTP_PORT = 8920, GAME_PORT = 8921;
    private static Object server;

    @BeforeClass
    public static void startServerAndMidlet() throws Exception {
        server = Client.startWithServer(GAME_PORT, HTTP_PORT);
        toLoginForm();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.getClass().getMethod("stop").invoke(server);
    }

    /** From the start: keep the graphics, sound off, and wait for the intro to land on the form. */
    private static void toLoginForm() throws Exception {
        assertTrue("login screen", Client.waitForScene("app.ui.LoginScreen", 20000));
        press(-6, new Callable<Boolean>() {
            public Boolean call() {
                return num(login(), "state") == 1;
            }
        });
        press(-5, new Callable<Boolean>() {
            public Boolean call() {
                return num(login(), "state") == 2;
            }
        });
        assertTrue("the login form", Client.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return Boolean.FALSE.equals(Client.get(login(), "running"));
            }
        }, 20000));
    }

    /** Presses a key until what it should do is seen. */
    private static void press(int key, Callable<Boolean> done) throws Exception {
        assertTrue("key " + key, Client.keyUntil(key, done));
    }

    private static int num(Object owner, String field) {
        return ((Number) Client.get(owner, field)).intValue();
    }

    private static Object login() {
        return Client.get("app.ui.LoginScreen", "instance");
    }

    /** The text of the open popup, or null. */
    private static String popup() {
        Object popup = Client.get("app.ui.coreLG.GameCanvas", "popup");
        return popup == null ? null : String.join(" ", (String[]) Client.get(popup, "lines"));
    }

    private static Callable<Boolean> popupShows(final String part) {
        return new Callable<Boolean>() {
            public Boolean call() {
                String text = popup();
                return part == null ? text == null : text != null && text.contains(part);
            }
        };
    }

    private static String text(String name) throws Exception {
        return (String) Client.call("app.ui.Strings", name);
    }

    /** Opens the editor with key (fire on a field, a digit in a dialog) and types the text. */
    private static void edit(int key, String text) throws Exception {
        press(key, new Callable<Boolean>() {
            public Boolean call() {
                return Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent() instanceof TextBox;
            }
        });
        Client.enterText(text);
    }

    /** Focuses field 0 (user) or 1 (password) and types into its editor. */
    private static void type(int field, String text) throws Exception {
        // fire opens the field the last focus move chose (a login attempt sets it to the user
        // field whatever the focus), so the focus is moved onto the field
        if (num(login(), "focus") == field) {
            focus(1 - field);
        }
        focus(field);
        edit(-5, text);
    }

    private static void focus(final int field) throws Exception {
        press(field == 0 ? -1 : -2, new Callable<Boolean>() {
            public Boolean call() {
                return num(login(), "focus") == field;
            }
        });
    }

    /** Right soft key opens the login menu; entry n is reached with n presses of down, then fire. */
    private static void loginMenu(int entry) throws Exception {
        final Object list = Client.get("app.ui.coreLG.GameCanvas", "scrollList");
        final Callable<Boolean> open = new Callable<Boolean>() {
            public Boolean call() {
                return Boolean.TRUE.equals(Client.get(list, "active"));
            }
        };
        press(-7, open);
        for (int i = 0; i < entry; i++) {
            final int next = i + 1;
            press(-2, new Callable<Boolean>() {
                public Boolean call() {
                    return num(list, "selected") == next;
                }
            });
        }
        press(-5, new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return !open.call();
            }
        });
    }

    /** Login soft key, then pick the first server of the picker. */
    private static void logIn() throws Exception {
        press(-6, new Callable<Boolean>() {
            public Boolean call() {
                return num(login(), "state") == 3 && popup() == null;
            }
        });
        press(-6, new Callable<Boolean>() {
            public Boolean call() {
                return num(login(), "state") == 2;
            }
        });
    }

    @Test
    public void a1_registerWithEmptyNameShowsClientMessage() throws Exception {
        loginMenu(0);
        assertTrue(Client.waitFor(popupShows(text("registerEmptyUser")), 5000));
        // nothing waits to be sent: the registration goes out only once it is confirmed
        assertTrue(((java.util.Vector) Client.get(Client.call("app.ui.Session", "getInstance"), "queue")).isEmpty());
        press(-5, popupShows(null));
    }

    @Test
    public void a2_registerKeepsAccountOnServer() throws Exception {
        type(0, "Alice");
        type(1, "pw1");
        loginMenu(0);
        assertTrue(Client.waitFor(popupShows(text("confirmPassword")), 5000));
        edit('1', "pw1");
        press(-5, new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return !popupShows(text("confirmPassword")).call();
            }
        });
        assertTrue("the stand-in's answer", Client.waitFor(popupShows("Account alice registered"), 10000));
        press(-5, popupShows(null));
    }

    @Test
    public void a3_chooseServerConnectsAndWrongPasswordIsRefused() throws Exception {
        type(1, "nope");
        logIn();
        assertArrayEquals(new String[] {"127.0.0.1:" + GAME_PORT}, (String[]) Client.get("app.ui.Unit", "stringCache"));
        assertTrue("the stand-in's refusal", Client.waitFor(popupShows("Wrong password for alice"), 10000));
        assertEquals("127.0.0.1", Client.get("app.ui.coreLG.TerrainMidlet", "serverIp"));
        assertEquals(GAME_PORT, num("app.ui.coreLG.TerrainMidlet", "serverPort"));
        press(-5, popupShows(null));
    }

    @Test
    public void a3a_refreshReadsAServerListSentWithoutItsLength() throws Exception {
        com.sun.net.httpserver.HttpServer http = (com.sun.net.httpserver.HttpServer) Client.get(server, "http");
        http.removeContext("/srvip/server.txt");
        // length 0: the body goes out chunked, with no Content-Length
        http.createContext("/srvip/server.txt", exchange -> {
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write(("127.0.0.1:" + GAME_PORT).getBytes("UTF-8"));
            exchange.close();
        });
        java.lang.reflect.Field loaded = Client.type("app.ui.Launcher").getDeclaredField("serverLoaded");
        loaded.setAccessible(true);
        loaded.setBoolean(null, false);
        press(-6, new Callable<Boolean>() {
            public Boolean call() {
                return num(login(), "state") == 3 && popup() == null;
            }
        });
        // Refresh fetches the list again
        press(-7, new Callable<Boolean>() {
            public Boolean call() {
                return Boolean.TRUE.equals(Client.get("app.ui.Launcher", "serverLoaded"));
            }
        });
        assertEquals("127.0.0.1:" + GAME_PORT, Client.call("app.ui.Launcher", "loadStoredHost"));
        press(-5, popupShows(null));
        press(-5, new Callable<Boolean>() {
            public Boolean call() {
                return num(login(), "state") == 2;
            }
        });
    }

    @Test
    public void a4_logInWithRememberDownloadsDataAndOpensMainMenu() throws Exception {
        type(1, "pw1");
        // down from the password reaches the remember option, whose soft key toggles it
        focus(2);
        press(-6, new Callable<Boolean>() {
            public Boolean call() {
                return num("app.ui.LoginScreen", "rememberFlag") == 1;
            }
        });
        focus(0);
        logIn();
        assertTrue("main menu", Client.waitForScene("app.ui.MainMenuScreen", 20000));
        // the ten equipment sheets (120) came last and are kept in the record stores
        assertEquals(99, num("app.ui.LoginScreen", "maxProgress"));
        for (int i = 0; i < 10; i++) {
            assertNotNull(Client.call("app.ui.MathUtil", "readRecord", "bigImage" + i));
        }
        assertTrue(num("app.ui.Language", "count") > 0);
        assertEquals(10, num("app.ui.coreLG.GameCanvas", "bigImageCount"));
    }

    @Test
    public void a5_mainMenuShowsItsEntriesAndOpensBattleSubmenu() throws Exception {
        assertEquals(7, ((String[]) Client.get("app.ui.MainMenuScreen", "mainLabels")).length);
        final Object menu = Client.scene();
        press(-5, new Callable<Boolean>() {
            public Boolean call() {
                return num("app.ui.MainMenuScreen", "menuScreen") == 1;
            }
        });
        assertEquals(7, ((int[]) Client.get("app.ui.MainMenuScreen", "rowX")).length);
        assertEquals(text("playItem"), ((String[][]) Client.get("app.ui.MainMenuScreen", "submenuLabels"))[0][0]);
        // the right soft key goes back up to the top rows
        press(-7, new Callable<Boolean>() {
            public Boolean call() {
                return num("app.ui.MainMenuScreen", "menuScreen") == 0 && Boolean.FALSE.equals(Client.get(menu, "scrollingIn"));
            }
        });
    }

    @Test
    public void a6_logOutReturnsToLoginScreen() throws Exception {
        press(-7, popupShows(text("dialogTitleText")));
        press(-5, popupShows(text("disconnectedText")));
        assertTrue(Client.isScene("app.ui.LoginScreen"));
        press(-5, popupShows(null));
    }

    @Test
    public void a7_exitEndsTheMidlet() throws Exception {
        loginMenu(4);
        assertTrue(Client.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !MIDletBridge.getCurrentMIDlet().getClass().getName().equals("app.ui.coreLG.TerrainMidlet");
            }
        }, 5000));
    }

    @Test
    public void a8_nextStartShowsRememberedUserAndPassword() throws Exception {
        Client.restart();
        toLoginForm();
        assertEquals("Alice", Client.call(Client.get(login(), "userField"), "getText"));
        assertEquals("pw1", Client.call(Client.get(login(), "passField"), "getText"));
    }

    @Test
    public void a9_storedVersionsSkipTheDownload() throws Exception {
        logIn();
        assertTrue("main menu", Client.waitForScene("app.ui.MainMenuScreen", 20000));
        // no sheet was asked for: progress stopped where 90/4 left it, the sheets came from storage
        assertEquals(90, num("app.ui.LoginScreen", "maxProgress"));
        assertNotNull(((Object[]) Client.get("app.ui.ItemBank", "glyphImages"))[9]);
        // the levels were read once, from storage (each read appends its frames)
        assertTrue(num("app.ui.Language", "count") > 0);
        assertEquals(num("app.ui.Language", "count"), ((java.util.Vector) Client.get("app.ui.Language", "records")).size());
    }
}
