/*
 * Reset entry of the login menu; it hands the work to MathUtil.deleteAllRecords.
 */
package app.ui;

public final class ResetAction implements Action {

	ResetAction(MainMenuAction ownerOwner) {
	}

	public final void run() {
		MathUtil.deleteAllRecords();
	}
}
