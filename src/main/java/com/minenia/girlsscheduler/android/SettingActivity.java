/*
 * Shows the settings screen and fills its write-calendar list from the calendar provider: each
 * calendar's display name is an entry and its id, as a string, is the stored value. The summary
 * shows the name of the calendar the app currently writes to. A preference listener is attached
 * only between onResume and onPause.
 */
package com.minenia.girlsscheduler.android;

import android.database.Cursor;
import android.os.Bundle;
import android.preference.ListPreference;
import android.provider.CalendarContract;

import com.actionbarsherlock.app.SherlockPreferenceActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Settings: the calendar new events are written to, and the calendars to show.
 */
public class SettingActivity extends SherlockPreferenceActivity {
	ListPreference writeCalendarPref;
	/** Calendar id as stored in the preference, to its display name. */
	HashMap<String, String> calendarSummaries = new HashMap<String, String>();
	private final WriteCalendarPrefListener prefListener = new WriteCalendarPrefListener(this);
	private QuickSchedulerApp app;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.setting);
		app = (QuickSchedulerApp) getApplication();
		// initCalendar also sets calendarId through refreshCalendars, and loadCalendars needs that
		// value for the summary.
		if (app.calendar == null) {
			app.initCalendar(null);
		}
		writeCalendarPref = (ListPreference) findPreference("setting_write_calendar");
		loadCalendars();
	}

	private void loadCalendars() {
		ArrayList<String> names = new ArrayList<String>();
		ArrayList<String> ids = new ArrayList<String>();
		Cursor cur = SettingShowCalendarActivity.queryCalendarsApi14(this);
		if (cur != null) {
			while (cur.moveToNext()) {
				// The id is stored as a string so that the summary lookup with
				// String.valueOf(app.calendarId) finds it.
				String id = String.valueOf(cur.getLong(cur.getColumnIndex(CalendarContract.Calendars._ID)));
				String name = cur.getString(cur.getColumnIndex(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME));
				// names and ids grow together, so entry i and value i describe the same calendar;
				// with a null cursor both stay empty.
				names.add(name);
				ids.add(id);
				calendarSummaries.put(id, name);
			}
			cur.close();
		}
		writeCalendarPref.setEntries(names.toArray(new String[names.size()]));
		writeCalendarPref.setEntryValues(ids.toArray(new String[ids.size()]));
		// With calendarId -1 or an id not in the list, get returns null and so does the summary.
		writeCalendarPref.setSummary(calendarSummaries.get(String.valueOf(app.calendarId)));
	}

	@Override
	protected void onResume() {
		super.onResume();
		app.preferences.registerOnSharedPreferenceChangeListener(prefListener);
	}

	@Override
	protected void onPause() {
		// Unregistered before super.onPause, pairing with onResume, so the listener, which holds
		// this activity, only hears changes while the screen is in front.
		app.preferences.unregisterOnSharedPreferenceChangeListener(prefListener);
		super.onPause();
	}
}
