/*
 * Action whose run does nothing; serves as the wheel's spin command.
 */
package app.ui;

public final class EmptyAction implements Action
{
    EmptyAction(LuckyWheel owner) {}
    public final void run() {}
}
