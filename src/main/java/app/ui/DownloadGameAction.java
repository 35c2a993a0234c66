package app.ui;

import app.ui.coreLG.TerrainMidlet;

import javax.microedition.io.ConnectionNotFoundException;

/**
 * "Download game" on the notice page: hands the notice's link (its header, TextScreen.title) to
 * the platform and then ends the MIDlet; if the request throws, the app keeps running.
 */
public final class DownloadGameAction implements Action {
    DownloadGameAction(TextScreen owner) {
    }

    public final void run() {
        try {
            // TextScreen.title is static, so the link is whichever notice header was set last.
            // notifyDestroyed is reached only if this call returns.
            TerrainMidlet.instance.platformRequest(TextScreen.title);
            TerrainMidlet.instance.notifyDestroyed();
        } catch (ConnectionNotFoundException ex) {
        }
    }
}
