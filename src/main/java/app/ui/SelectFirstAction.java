/*
 * Requests page 0 through Analytics; unlike the paging actions, shows no loading message.
 */
package app.ui;

public final class SelectFirstAction implements Action {

    SelectFirstAction(MainMenuAction2 action) {
    }

    public void run() {
        Analytics.getInstance().requestPage((byte)0);
    }
}
