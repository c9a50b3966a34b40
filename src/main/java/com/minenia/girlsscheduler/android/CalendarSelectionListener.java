/*
 * Callback, implemented by the activity hosting MonthPageFragment, that receives a chosen day as a
 * Calendar.
 */
package com.minenia.girlsscheduler.android;

import java.util.Calendar;

public interface CalendarSelectionListener {
	public void onCalendarSelected(Calendar c);
}
