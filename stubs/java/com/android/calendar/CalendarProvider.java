/*
 * An in-memory SQLite provider; instances/whenbyday turns Julian day numbers into millisecond
 * bounds and returns one row per stored event in range, without the recurrence expansion the
 * device's provider does.
 */
package com.android.calendar;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * Stand-in for the device's calendar provider (stubs/), authority com.android.calendar, on an
 * in-memory SQLite database with CalendarContract's column names. It serves calendars (query,
 * insert), events (insert, update and delete by id) and instances/whenbyday/startDay/endDay,
 * one instance an event. The host (the launcher or a test) registers it.
 */
public class CalendarProvider extends ContentProvider {
	private static final int CALENDARS = 1;
	private static final int EVENTS = 2;
	private static final int EVENT_ID = 3;
	private static final int INSTANCES_BY_DAY = 4;
	private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		MATCHER.addURI("com.android.calendar", "calendars", CALENDARS);
		MATCHER.addURI("com.android.calendar", "events", EVENTS);
		MATCHER.addURI("com.android.calendar", "events/#", EVENT_ID);
		MATCHER.addURI("com.android.calendar", "instances/whenbyday/#/#", INSTANCES_BY_DAY);
	}

	private static final long DAY = 86400000L;
	private static final int EPOCH_JULIAN_DAY = 2440588;

	/** Timed events overlapping the local days, all-day events overlapping the UTC days. */
	private static final String INSTANCES = "SELECT e._id AS _id, e._id AS event_id,"
			+ " e.dtstart AS \"begin\", e.dtend AS \"end\", e.allDay AS allDay, e.title AS title,"
			+ " c.calendar_color AS calendar_color, e.calendar_id AS calendar_id"
			+ " FROM events e JOIN calendars c ON c._id = e.calendar_id"
			+ " WHERE (e.allDay = 0 AND e.dtstart < ? AND MAX(e.dtend, e.dtstart + 1) > CAST(? AS INTEGER))"
			+ " OR (e.allDay = 1 AND e.dtstart < ? AND MAX(e.dtend, e.dtstart + 1) > CAST(? AS INTEGER))";

	private SQLiteOpenHelper helper;

	@Override
	public boolean onCreate() {
		helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE calendars (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
						+ " account_name TEXT, account_type TEXT, ownerAccount TEXT,"
						+ " calendar_displayName TEXT, calendar_color INTEGER NOT NULL DEFAULT 0)");
				db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
						+ " calendar_id INTEGER NOT NULL, title TEXT, dtstart INTEGER, dtend INTEGER,"
						+ " allDay INTEGER NOT NULL DEFAULT 0, eventTimezone TEXT)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		SQLiteDatabase db = helper.getReadableDatabase();
		switch (MATCHER.match(uri)) {
		case CALENDARS:
			return db.query("calendars", projection, selection, selectionArgs, null, null, sortOrder);
		case INSTANCES_BY_DAY:
			int startDay = Integer.parseInt(uri.getPathSegments().get(2));
			int endDay = Integer.parseInt(uri.getPathSegments().get(3));
			long utcStart = (startDay - EPOCH_JULIAN_DAY) * DAY;
			long utcEnd = (endDay + 1 - EPOCH_JULIAN_DAY) * DAY;
			String[] range = {String.valueOf(localDayStart(utcEnd)), String.valueOf(localDayStart(utcStart)),
					String.valueOf(utcEnd), String.valueOf(utcStart)};
			String sql = SQLiteQueryBuilder.buildQueryString(false, "(" + INSTANCES + ")", projection,
					selection, null, null, sortOrder, null);
			return db.rawQuery(sql, concat(range, selectionArgs));
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		String table;
		switch (MATCHER.match(uri)) {
		case CALENDARS:
			table = "calendars";
			break;
		case EVENTS:
			table = "events";
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		long id = helper.getWritableDatabase().insert(table, null, values);
		return id < 0 ? null : ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		// Update and delete ignore selection and its arguments and accept only an events/id URI,
		// whereas the platform's provider applies the selection.
		return helper.getWritableDatabase().update("events", values, "_id = ?", eventId(uri));
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return helper.getWritableDatabase().delete("events", "_id = ?", eventId(uri));
	}

	@Override
	public String getType(Uri uri) {
		// Every URI gets null here, whereas the platform's provider returns a MIME type.
		return null;
	}

	private static String[] eventId(Uri uri) {
		if (MATCHER.match(uri) != EVENT_ID) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		return new String[] {uri.getLastPathSegment()};
	}

	/** The local midnight of the date that starts at utcMillis in UTC. */
	private static long localDayStart(long utcMillis) {
		Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		utc.setTimeInMillis(utcMillis);
		Calendar local = Calendar.getInstance();
		local.clear();
		local.set(utc.get(Calendar.YEAR), utc.get(Calendar.MONTH), utc.get(Calendar.DATE));
		return local.getTimeInMillis();
	}

	private static String[] concat(String[] a, String[] b) {
		if (b == null) {
			return a;
		}
		String[] all = Arrays.copyOf(a, a.length + b.length);
		System.arraycopy(b, 0, all, a.length, b.length);
		return all;
	}
}
