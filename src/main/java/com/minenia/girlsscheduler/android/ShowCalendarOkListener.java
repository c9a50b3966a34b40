/*
 * OK handler that calls saveSelection, which closes the screen only when a calendar is checked.
 */
package com.minenia.girlsscheduler.android;

import android.view.View;

class ShowCalendarOkListener implements View.OnClickListener {
	final SettingShowCalendarActivity activity;
	
	ShowCalendarOkListener(SettingShowCalendarActivity s){activity=s;}
	
	@Override
	public void onClick(View v) {
		activity.saveSelection();
	}
}
