package com.minenia.girlsscheduler.android;

import android.app.Application;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.Calendar;
import java.util.HashMap;

/**
 * Holds the dates the pagers count from and the calendar settings. calendar is null until
 * initCalendar runs.
 */
public class QuickSchedulerApp extends Application {
	public SharedPreferences preferences;
	public Calendar calendar;
	/** Today at 00:00: the date of day page CUR_D and month page CUR_M. */
	public Calendar baseDate;
	/** The Sunday on or before baseDate: week page CUR_W starts there. */
	public Calendar weekBaseDate;
	public Calendar selectedDate;
	public String calendarFilter = "";
	public long calendarId = -1;
	public int displayFlags;
	private final HashMap<TrackerType, Tracker> trackers = new HashMap<TrackerType, Tracker>();

	@Override
	public void onCreate() {
		super.onCreate();
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
	}

	public void initCalendar(Calendar c) {
		calendar = c == null ? Calendar.getInstance() : c;
		baseDate = startOfDay(calendar);
		weekBaseDate = (Calendar) baseDate.clone();
		weekBaseDate.add(Calendar.DATE, 1 - weekBaseDate.get(Calendar.DAY_OF_WEEK));
		selectedDate = (Calendar) baseDate.clone();
		refreshCalendars();
	}

	/**
	 * A null date selects today.
	 */
	public void setSelectedDate(Calendar c) {
		if (calendar == null) {
			initCalendar(null);
		}
		selectedDate = startOfDay(c == null ? calendar : c);
	}

	/**
	 * Reads the write calendar and the shown calendars again from the settings. Without a stored
	 * write calendar, the first calendar listed is used, or -1 when there is none.
	 */
	public void refreshCalendars() {
		String writeId = preferences.getString("setting_write_calendar", "");
		if (TextUtils.isEmpty(writeId)) {
			calendarId = -1;
			Cursor cur = SettingShowCalendarActivity.queryCalendarsApi14(this);
			if (cur != null) {
				if (cur.moveToFirst()) {
					calendarId = cur.getLong(0);
				}
				cur.close();
			}
		} else {
			calendarId = Long.parseLong(writeId);
		}
		String calIds = preferences.getString("setting_show_calendar", "");
		calendarFilter = calIds.length() < 2 ? "" : calIds.substring(1);
	}

	public Tracker getTracker(TrackerType type) {
		if (!trackers.containsKey(type)) {
			trackers.put(type, GoogleAnalytics.getInstance(this).newTracker("YOUR_TRACKING_ID"));
		}
		return trackers.get(type);
	}

	private static Calendar startOfDay(Calendar c) {
		Calendar day = (Calendar) c.clone();
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		return day;
	}
}
