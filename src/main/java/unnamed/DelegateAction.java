/*
 * Forwards run to performAction on the Store given at construction.
 */
package unnamed;

public final  class DelegateAction implements Callback
{

    private Store target;

    DelegateAction(Store _target)
    {
        target = _target;
    }

    public final void run()
    {
        target.performAction();
    }

}
