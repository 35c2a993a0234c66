/*
 * Hands the stored URL to the platform and then ends the MIDlet. If the request throws, the
 * exception is swallowed and the app keeps running.
 */
package app.ui;

import app.ui.coreLG.TerrainMidlet;

import javax.microedition.io.ConnectionNotFoundException;

public final class OpenUrlAction implements Action {
    private final String url;

    OpenUrlAction(PaymentScreen owner, String url) {
        this.url = url;
    }

    OpenUrlAction(Launcher owner, String url) {
        this.url = url;
    }

    public final void run() {
        try {
            TerrainMidlet.instance.platformRequest(this.url);
            TerrainMidlet.instance.notifyDestroyed();
        } catch (ConnectionNotFoundException ex) {
        }
    }
}
