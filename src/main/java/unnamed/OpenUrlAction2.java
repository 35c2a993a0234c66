/*
 * Passes the stored URL to platformRequest and then ends the MIDlet with notifyDestroyed. If the
 * platform throws ConnectionNotFoundException, the MIDlet keeps running.
 */
package unnamed;

import coreLG.TerrainMidlet;

import javax.microedition.io.ConnectionNotFoundException;

public final  class OpenUrlAction2 implements Callback
{

    private final String url;

    OpenUrlAction2(Store _this, String s)
    {
        url = s;
    }

    public final void run()
    {
        try
        {
            TerrainMidlet.instance.platformRequest(url);
            TerrainMidlet.instance.notifyDestroyed();
            return;
        }
        catch (ConnectionNotFoundException _ex)
        {
            return;
        }
    }
}
