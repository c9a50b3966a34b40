/*
 * Keeps the write-calendar preference's summary in step with its value. When
 * "setting_write_calendar" changes, the new string is looked up in
 * SettingActivity.calendarSummaries and the matching text is shown. Changes to any other key are
 * ignored.
 */
package com.minenia.girlsscheduler.android;

import android.content.SharedPreferences;

class WriteCalendarPrefListener implements SharedPreferences.OnSharedPreferenceChangeListener {
	final SettingActivity settingActivity;
	
	WriteCalendarPrefListener(SettingActivity s){settingActivity=s;}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		 if (key.equals("setting_write_calendar")) {
		        // Set summary to be the user-description for the selected value
			    settingActivity.writeCalendarPref.setSummary(settingActivity.calendarSummaries.get(sharedPreferences.getString(key, "")));		        
		    }
	}
}
