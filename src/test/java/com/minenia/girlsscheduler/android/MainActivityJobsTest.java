package com.minenia.girlsscheduler.android;

import static com.minenia.girlsscheduler.android.AppLauncher.addCalendar;
import static com.minenia.girlsscheduler.android.AppLauncher.currentDay;
import static com.minenia.girlsscheduler.android.AppLauncher.dayRows;
import static com.minenia.girlsscheduler.android.AppLauncher.titleText;
import static com.minenia.girlsscheduler.android.AppLauncher.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.CalendarContract;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.text.format.Time;
import android.view.View;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * One test a job of MainActivity, driven as a user would, with the stand-in calendar provider.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityJobsTest {
	private long calendarId;
	private MainActivity activity;
	private Calendar today;

	@Before
	public void addWriteCalendar() {
		calendarId = addCalendar("Private", "girl@example.com");
		today = Calendar.getInstance();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
	}

	private MainActivity launch() {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		dayRows(currentDay(activity));
		return activity;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private long at(int hour, int minute) {
		return today.getTimeInMillis() + (hour * 60L + minute) * 60000L;
	}

	private void addEvent(long cal, String title, long start, long end) {
		ContentValues v = new ContentValues();
		v.put(CalendarContract.Events.CALENDAR_ID, cal);
		v.put(CalendarContract.Events.TITLE, title);
		v.put(CalendarContract.Events.DTSTART, start);
		v.put(CalendarContract.Events.DTEND, end);
		v.put(CalendarContract.Events.ALL_DAY, 0);
		activity().getContentResolver().insert(CalendarContract.Events.CONTENT_URI, v);
	}

	private android.content.Context activity() {
		return org.robolectric.RuntimeEnvironment.getApplication();
	}

	/** Today's events in the provider, as "begin end allDay calendar title". */
	private List<String> stored() {
		Time t = new Time("UTC");
		t.set(today.get(Calendar.DATE), today.get(Calendar.MONTH), today.get(Calendar.YEAR));
		int jd = Time.getJulianDay(t.toMillis(true), 0);
		Cursor c = activity().getContentResolver().query(Uri.withAppendedPath(
				CalendarContract.Instances.CONTENT_BY_DAY_URI, jd + "/" + jd), new String[] {"begin",
				"end", "allDay", "calendar_id", "title"}, null, null, "begin");
		List<String> rows = new ArrayList<String>();
		while (c.moveToNext()) {
			rows.add(c.getLong(0) + " " + c.getLong(1) + " " + c.getInt(2) + " " + c.getLong(3) + " "
					+ c.getString(4));
		}
		c.close();
		return rows;
	}

	private String row(long start, long end, String title) {
		return start + " " + end + " 0 " + calendarId + " " + title;
	}

	/** The day list after an action that reloads it. */
	private List<String> reloaded(Runnable action) {
		final DayPageFragment day = currentDay(activity);
		final Cursor before = day.cursorAdapter.getCursor();
		action.run();
		waitFor(() -> day.cursorAdapter.getCursor() != before);
		return dayRows(day);
	}

	private static String message() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	private View view(int id) {
		return activity.findViewById(id);
	}

	private String month(Calendar c) {
		return new SimpleDateFormat("yyyy/MM").format(c.getTime());
	}

	private WeekPageFragment currentWeek() {
		return (WeekPageFragment) ((FragmentStatePagerAdapter) activity.weekPager.getAdapter())
				.instantiateItem(activity.weekPager, activity.weekPager.getCurrentItem());
	}

	private static final int[] WEEK_BUTTONS = {R.id.toggleButton1, R.id.toggleButton2,
			R.id.toggleButton3, R.id.toggleButton4, R.id.toggleButton5, R.id.toggleButton6,
			R.id.toggleButton7};

	private View weekButton(int dayOfWeek) {
		return currentWeek().getView().findViewById(WEEK_BUTTONS[dayOfWeek - 1]);
	}

	private void assertSelected(Calendar day) {
		assertEquals(day.getTimeInMillis(), activity.app.selectedDate.getTimeInMillis());
		assertEquals(month(day), titleText(activity));
		assertEquals(DayPagerAdapter.dayIndexOf(day, activity.app.baseDate), activity.dayPager.getCurrentItem());
		assertEquals(WeekPagerAdapter.weekPositionOf(day, activity.app.weekBaseDate).week,
				activity.weekPager.getCurrentItem());
		assertTrue(((android.widget.Checkable) weekButton(day.get(Calendar.DAY_OF_WEEK))).isChecked());
	}

	private Calendar todayPlus(int days) {
		Calendar c = (Calendar) today.clone();
		c.add(Calendar.DATE, days);
		return c;
	}

	@Test
	public void launchShowsTodayAndTheEventsOfShownCalendars() {
		long other = addCalendar("Work", "work@example.com");
		addEvent(calendarId, "Lunch", at(12, 0), at(13, 0));
		addEvent(other, "Meeting", at(9, 0), at(10, 0));
		android.preference.PreferenceManager.getDefaultSharedPreferences(activity()).edit()
				.putString("setting_show_calendar", "," + calendarId + " ").commit();
		launch();
		assertSelected(today);
		assertEquals(List.of("12:00 - 13:00  Lunch"), dayRows(currentDay(activity)));
	}

	@Test
	public void launchWithoutCalendarToastsAndCloses() {
		org.robolectric.shadows.ShadowContentResolver.reset();
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(ShadowToast.showedToast(a.getString(R.string.setting_no_calendar)));
		assertTrue(a.isFinishing());
	}

	@Test
	public void swipingDaysMovesTitleSelectionAndWeek() {
		launch();
		for (int days : new int[] {1, 40, -20}) {
			activity.dayPager.setCurrentItem(DayPagerAdapter.CUR_D + days);
			idle();
			assertSelected(todayPlus(days));
		}
	}

	@Test
	public void swipingWeeksSelectsSameWeekdayAndDay() {
		launch();
		activity.weekPager.setCurrentItem(WeekPagerAdapter.CUR_W + 1);
		idle();
		assertSelected(todayPlus(7));
	}

	@Test
	public void tappingWeekdayMovesDayPager() {
		launch();
		int dow = today.get(Calendar.DAY_OF_WEEK) == 7 ? 1 : 7;
		weekButton(dow).performClick();
		idle();
		assertSelected(todayPlus(dow - today.get(Calendar.DAY_OF_WEEK)));
	}
}
