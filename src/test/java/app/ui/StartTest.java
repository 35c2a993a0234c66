package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The MIDlet starts, plays the splash and reaches the login screen; its first steps (graphics,
 * then sound) answer the soft keys, the intro lands on the login form, and the fields take the
 * user name and password through the native text editor.
 */
public class StartTest {

    @BeforeClass
    public static void startMidlet() throws Exception {
        Client.start();
    }

    @Test
    public void reachesLoginFormAndTakesCredentials() throws Exception {
        // Twenty seconds cover the splash before the login screen.
        assertTrue("login screen after the splash", Client.waitForScene("app.ui.LoginScreen", 20000));
        final Object login = Client.scene();
        // State 0 is the graphics step, 1 the sound step and 2 the login form.
        assertEquals(0, ((Number) Client.get(login, "state")).intValue());
        // left soft key: keep the graphics mode, go on to the sound step
        Client.key(-6);
        assertEquals(1, ((Number) Client.get(login, "state")).intValue());
        // fire (center soft key): sound off, the intro starts and ends on the login form. Sound off
        // also keeps the click sounds quiet, which a machine without an audio device cannot play.
        Client.key(-5);
        assertTrue("the intro lands on the login form", Client.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ((Number) Client.get(login, "state")).intValue() == 2 && Boolean.FALSE.equals(Client.get(login, "running"));
            }
        }, 20000));
        // fire opens the focused field's editor; down moves on to the password
        Client.key(-5);
        Client.enterText("tester");
        assertTrue("down moves the focus to the password", Client.keyUntil(-2, new Callable<Boolean>() {
            public Boolean call() {
                return ((Number) Client.get(login, "focus")).intValue() == 1;
            }
        }));
        Client.key(-5);
        // the password is edited as one
        assertTrue(Client.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return Client.editing();
            }
        }, 5000));
        // PASSWORD is a modifier bit of the constraints, so it is tested by mask.
        assertTrue((Client.editorConstraints() & javax.microedition.lcdui.TextField.PASSWORD) != 0);
        Client.enterText("secret");
        // The two texts show that each entry went to its own field.
        assertEquals("tester", Client.call(Client.get(login, "userField"), "getText"));
        assertEquals("secret", Client.call(Client.get(login, "passField"), "getText"));
    }
}
