/*
 * Callback run after an SMS is sent; it shows the confirmation text.
 */
package unnamed;

import coreLG.GameCanvas;

public final class SmsSentCallback implements Callback
{
    SmsSentCallback(SendSmsAction action)
    {
    }
    
    public final void execute()
    {
        GameCanvas.showMessage(Strings.smsSentText());
    }
}
