/*
 * Callback that receives the week page index and the Calendar of the tapped day.
 */
package com.minenia.girlsscheduler.android;

import java.util.Calendar;

public interface WeekSelectionListener {
	public void onWeekDaySelected(int weekNum, Calendar dayCal);
}
