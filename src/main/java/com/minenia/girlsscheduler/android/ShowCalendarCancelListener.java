/*
 * Closes the calendar selection screen without saving; the preference and app.calendarFilter stay
 * as they were.
 */
package com.minenia.girlsscheduler.android;

import android.view.View;

class ShowCalendarCancelListener implements View.OnClickListener {
	final SettingShowCalendarActivity activity;
	ShowCalendarCancelListener(SettingShowCalendarActivity s){activity=s;}
	
	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
