/*
 * Callback that receives the ScheduleEvent a timeline view reports when clicked.
 */
package com.minenia.girlsscheduler.android;

public interface ScheduleEventListener {
	public void onScheduleSelected(ScheduleEvent schedule);
}
