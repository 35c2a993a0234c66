package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The login screen's own jobs, which need no server: graphics quality and sound stored for the
 * next start, and the login menu's entries (fill in the user name, call the hotline, exit, reset
 * local data), driven with the keys.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LoginMenuJobsTest {

    /**
     * Runs once for the class. The tests share this midlet and run in name order, because d relies
     * on the graphics mode stored in a and e deletes every record store.
     */
    @BeforeClass
    public static void startMidlet() throws Exception {
        File jad = File.createTempFile("loginmenu", ".jad");
        jad.deleteOnExit();
        FileWriter w = new FileWriter(jad);
        // The hotline number that test c expects to see in the dial request.
        w.write("phone: 19001234\n");
        w.close();
        Client.platformRequests();
        Client.start("--propertiesjad", jad.getPath());
        assertTrue(Client.waitForScene("app.ui.LoginScreen", 20000));
    }

    static int num(Object owner, String field) {
        return ((Number) Client.get(owner, field)).intValue();
    }

    static int record(String name) throws Exception {
        return ((Number) Client.call("app.ui.MathUtil", "readRecordByte", name)).intValue();
    }

    /** Continue: the intro lands on the login form. */
    static void toForm() throws Exception {
        Object login = Client.scene();
        Client.key(-5);
        // The intro is over once the login screen's running flag turns false.
        assertTrue(Client.waitFor(() -> Boolean.FALSE.equals(Client.get(login, "running")), 20000));
    }

    /** Opens the login menu (right soft key) and runs its entry at the given row. */
    static void menuEntry(int row) throws Exception {
        Object list = Client.get("app.ui.coreLG.GameCanvas", "scrollList");
        // keyUntil presses right soft again until the list reports itself active.
        assertTrue(Client.keyUntil(-7, () -> Boolean.TRUE.equals(Client.get(list, "active"))));
        for (int i = 1; i <= row; i++) {
            int next = i;
            // Moves one row at a time and waits for each step, so a missed press cannot skip a
            // row.
            assertTrue(Client.keyUntil(-2, () -> num(list, "selected") == next));
        }
        Client.key(-5);
    }

    @Test
    public void a_graphicsAndSoundChoicesAreStored() throws Exception {
        Object login = Client.scene();
        // right: the graphics mode steps down from 0 and wraps to 2; left soft keeps it
        assertTrue(Client.keyUntil(-4, () -> num("app.ui.BattleScreen", "gameMode") == 2));
        assertTrue(Client.keyUntil(-6, () -> num(login, "state") == 1));
        // Left soft leaves state 0 and writes the chosen mode to the "graphic" record.
        assertEquals(2, record("graphic"));
        // the volume steps by 10 from the default 50; sound off stores 0
        assertTrue(Client.keyUntil(-3, () -> num("app.ui.LoginScreen", "soundVolume") == 40));
        assertTrue(Client.keyUntil(-5, () -> num(login, "state") == 2));
        assertEquals(0, record("sound"));
        toForm();
    }

    @Test
    public void b_fillInUserNameAsksForItBeforeTheFirstLogin() throws Exception {
        menuEntry(1);
        assertTrue(Client.keyUntil('1', Client::editing));
        Client.enterText("carol");
        assertTrue(Client.keyUntil(-5, () -> "carol".equals(Client.call(Client.get(Client.scene(), "userField"), "getText"))));
        // OK leaves the prompt up; its cancel closes it
        assertTrue(Client.keyUntil(-6, () -> Client.get("app.ui.coreLG.GameCanvas", "popup") == null));
    }

    @Test
    public void c_callDialsTheHotline() throws Exception {
        menuEntry(2);
        assertTrue(Client.waitFor(() -> Client.platformRequests().stream().anyMatch(r -> r.endsWith("tel:19001234")), 5000));
    }

    @Test
    public void d_exitAndTheNextStartUsesTheStoredGraphicsMode() throws Exception {
        // Entry 4 exits, and the restart then reads the record stores again.
        menuEntry(4);
        Client.restart();
        assertTrue(Client.waitForScene("app.ui.LoginScreen", 20000));
        assertEquals(2, num("app.ui.BattleScreen", "gameMode"));
        Object login = Client.scene();
        // The same two keys as in test a pass the settings states on to the form.
        assertTrue(Client.keyUntil(-6, () -> num(login, "state") == 1));
        assertTrue(Client.keyUntil(-5, () -> num(login, "state") == 2));
        toForm();
    }

    @Test
    public void e_resetDeletesTheRecordStores() throws Exception {
        assertTrue(((String[]) Client.call("javax.microedition.rms.RecordStore", "listRecordStores")).length > 0);
        menuEntry(3);
        // After the reset no record store is left, so listing them yields null and reading one
        // yields -1.
        assertNull(Client.call("javax.microedition.rms.RecordStore", "listRecordStores"));
        assertEquals(-1, record("graphic"));
    }
}
