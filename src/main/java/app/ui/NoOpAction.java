/*
 * Does nothing when run, so it serves as an action with no effect.
 */
package app.ui;

public final class NoOpAction implements Action {

	NoOpAction(MenuBuilderAction parent) {
	}

	public final void run() {
	}
}
