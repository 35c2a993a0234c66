/*
 * An action that does nothing; its constructor ignores the screen.
 */
package app.ui;

public final class EmptyAction2 implements Action {
    EmptyAction2(ShopScreen screen) {
    }

    @Override
    public final void run() {
    }
}
