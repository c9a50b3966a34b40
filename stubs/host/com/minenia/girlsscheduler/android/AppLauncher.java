package com.minenia.girlsscheduler.android;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Looper;
import android.provider.CalendarContract;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.android.calendar.CalendarProvider;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/**
 * The host's part under Robolectric (stubs/host, no test): registers the stand-in calendar
 * provider, adds one calendar to it, launches MainActivity and prints the title and the day's
 * list. Run by the README's start command.
 */
public class AppLauncher {
	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(Start.class);
		if (!result.wasSuccessful()) {
			System.err.println(result.getFailures());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@RunWith(RobolectricTestRunner.class)
	public static class Start {
		@Test
		public void start() {
			addCalendar("Private", "girl@example.com");
			MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
			DayPageFragment day = currentDay(activity);
			System.out.println("Title: " + titleText(activity));
			System.out.println("Day " + android.text.format.DateFormat.format("yyyy-MM-dd", day.date) + ":");
			for (String row : dayRows(day)) {
				System.out.println("  " + row);
			}
		}
	}

	/** Registers the stand-in provider, if not yet, and adds a calendar; returns its id. */
	public static long addCalendar(String name, String account) {
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		ContentProviderClient client = resolver.acquireContentProviderClient(CalendarContract.AUTHORITY);
		if (client == null) {
			Robolectric.setupContentProvider(CalendarProvider.class, CalendarContract.AUTHORITY);
		} else {
			client.close();
		}
		ContentValues values = new ContentValues();
		values.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, name);
		values.put(CalendarContract.Calendars.ACCOUNT_NAME, account);
		values.put(CalendarContract.Calendars.OWNER_ACCOUNT, account);
		values.put(CalendarContract.Calendars.CALENDAR_COLOR, 0xFFE91E63);
		Uri uri = resolver.insert(CalendarContract.Calendars.CONTENT_URI, values);
		return Long.parseLong(uri.getLastPathSegment());
	}

	public static String titleText(MainActivity activity) {
		return ((TextView) activity.getSupportActionBar().getCustomView()
				.findViewById(R.id.textYearMonth)).getText().toString();
	}

	public static DayPageFragment currentDay(MainActivity activity) {
		shadowOf(Looper.getMainLooper()).idle();
		return (DayPageFragment) ((FragmentStatePagerAdapter) activity.dayPager.getAdapter())
				.instantiateItem(activity.dayPager, activity.dayPager.getCurrentItem());
	}

	/** The rows of a day page once its loader has delivered, or its empty text. */
	public static java.util.List<String> dayRows(final DayPageFragment day) {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return day.cursorAdapter != null && day.cursorAdapter.getCursor() != null;
			}
		});
		java.util.List<String> rows = new java.util.ArrayList<String>();
		ListAdapter adapter = day.getListAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			rows.add(((TextView) adapter.getView(i, null, day.getListView())).getText().toString());
		}
		if (rows.isEmpty()) {
			rows.add(day.getString(R.string.no_events));
		}
		return rows;
	}

	/** Idles the main looper until the condition holds, for the loaders' own thread. */
	public static void waitFor(Callable<Boolean> condition) {
		try {
			for (int i = 0; i < 200 && !condition.call(); i++) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(20);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
