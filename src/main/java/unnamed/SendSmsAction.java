package unnamed;

import coreLG.TerrainMidlet;

/**
 * Sends a text message to the given number with sent and failed callbacks.
 */
public final class SendSmsAction implements Callback
{
    private final String recipientName;
    private final String phoneNumber;
    
    SendSmsAction(MessageDispatcher dispatcher, String recipientName, String phoneNumber)
    {
        this.recipientName = recipientName;
        this.phoneNumber = phoneNumber;
    }
    
    public final void execute()
    {
        TerrainMidlet.sendSms(recipientName, new StringBuffer("sms://").append(phoneNumber).toString(), new SmsSentCallback(this), new SmsFailedCallback(this));
    }
}
