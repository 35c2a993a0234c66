/*
 * Callback that resumes the game canvas; the dispatcher argument is not kept.
 */
package unnamed;

import coreLG.GameCanvas;

public final class ResumeGameAction implements Callback
{
    ResumeGameAction(MessageDispatcher dispatcher)
    {
        
    }
    
    public final void execute()
    {
        GameCanvas.resume();
    }
}
