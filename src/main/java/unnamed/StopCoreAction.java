/*
 * Callback that stops the parent of the current item selection screen.
 */
package unnamed;

public final class StopCoreAction implements Callback
{
   
    
    StopCoreAction(MessageDispatcher dispatcher)
    {
        
    }
    
    public final void execute()
    {
        ItemSelectScreen.instance.parent.stop();
    }
}
