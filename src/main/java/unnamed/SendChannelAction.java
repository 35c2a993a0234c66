/*
 * Callback that sends the stored channel number through the shared Cache instance, with a fixed
 * first argument of 1.
 */
package unnamed;

public final class SendChannelAction implements Callback
{
    private final int channel;
    
    SendChannelAction(MessageDispatcher dispatcher, int channel)
    {
        this.channel = channel;
    }
    
    public final void execute()
    {
        Cache.getInstance().sendChannel((byte) 1, channel);
    }
}
