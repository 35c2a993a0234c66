/*
 * Shows the shifted clock time and date in a message.
 */
package app.ui;

import app.ui.coreLG.GameCanvas;
import java.util.Calendar;
import java.util.Date;

public final class ShowClockInfo implements Action {

	ShowClockInfo(MenuBuilderAction parent) {
	}

	public final void run() {
		Date date = new Date();
		// shift by 7 hours (UTC+7)
		date.setTime(date.getTime() + 25200000L);
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// Calendar fields 11, 12, 13, 5, 2 and 1 are hour of day, minute, second, day of month,
		// month and year; month counts from 0, hence the +1, and values are not zero-padded, as in
		// 9:5:3.
		GameCanvas.showMessage("Bây giờ là: " + calendar.get(11) + ":"
				+ calendar.get(12) + ":" + calendar.get(13)
				+ "\nNgày: " + calendar.get(5) + " tháng "
				+ (calendar.get(2) + 1) + " năm " + calendar.get(1)
				+ ".");
	}
}
