/*
 * Callback run when an SMS send fails; it shows the failure text.
 */
package unnamed;

import coreLG.GameCanvas;

public final class SmsFailedCallback implements Callback
{
    
    SmsFailedCallback(SendSmsAction action)
    {
        
    }
    
    public final void execute()
    {
        GameCanvas.showMessage(Strings.smsFailedText());
    }
}
