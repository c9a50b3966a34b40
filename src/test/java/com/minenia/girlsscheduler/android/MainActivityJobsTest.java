/*
 * Runs MainActivity under Robolectric against a calendar provider the test fills itself, one test
 * per user job: launching, paging by day, week and month, picking a date, adding, editing and
 * deleting events, keeping a half-filled form across recreation, and leaving. Each test acts
 * through clicks, pager moves and dialogs, then checks the provider rows read back by stored(),
 * the text of the day list from dayRows, and activity state such as selection, pager positions and
 * visibility. @Before adds the write calendar and fixes today's midnight, which at() and every
 * expected row count from.
 */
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
		// Today at 00:00 in the default zone; at(), row() and the all-day check all count from
		// this value.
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
		// Runs every task queued on the main looper, so work the activity posts after a click or
		// pager move has run before the asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private long at(int hour, int minute) {
		// Milliseconds from today's midnight: at(10, 0) is midnight plus 600 × 60000 = 36,000,000.
		return today.getTimeInMillis() + (hour * 60L + minute) * 60000L;
	}

	private void addEvent(long cal, String title, long start, long end) {
		ContentValues v = new ContentValues();
		v.put(CalendarContract.Events.CALENDAR_ID, cal);
		v.put(CalendarContract.Events.TITLE, title);
		v.put(CalendarContract.Events.DTSTART, start);
		v.put(CalendarContract.Events.DTEND, end);
		v.put(CalendarContract.Events.ALL_DAY, 0);
		context().getContentResolver().insert(CalendarContract.Events.CONTENT_URI, v);
	}

	private android.content.Context context() {
		return org.robolectric.RuntimeEnvironment.getApplication();
	}

	/** Today's events in the provider, as "begin end allDay calendar title". */
	private List<String> stored() {
		// Gives the Julian day of today's date at UTC midnight; using it as both ends of the
		// by-day URI reads that one day's instances, ordered by begin.
		Time t = new Time("UTC");
		t.set(today.get(Calendar.DATE), today.get(Calendar.MONTH), today.get(Calendar.YEAR));
		int jd = Time.getJulianDay(t.toMillis(true), 0);
		Cursor c = context().getContentResolver().query(Uri.withAppendedPath(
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
		// The expected form of a stored() row for a timed event (allDay 0) in the write calendar.
		return start + " " + end + " 0 " + calendarId + " " + title;
	}

	/** The day list after an action that reloads it. */
	private List<String> reloaded(Runnable action) {
		final DayPageFragment day = currentDay(activity);
		// The cursor is taken before the action, so the wait ends only when the list has a new
		// cursor, not on the old rows.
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
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so Sunday maps to toggleButton1.
		return currentWeek().getView().findViewById(WEEK_BUTTONS[dayOfWeek - 1]);
	}

	/**
	 * One date must agree in five places: app selection, title month, day pager, week pager and
	 * checked weekday button.
	 */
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
		// Shows only the write calendar; the leading comma is the character refreshCalendars
		// drops, and the Work event must not be listed.
		android.preference.PreferenceManager.getDefaultSharedPreferences(context()).edit()
				.putString("setting_show_calendar", "," + calendarId + " ").commit();
		launch();
		assertSelected(today);
		assertEquals(List.of("12:00 - 13:00  Lunch"), dayRows(currentDay(activity)));
	}

	@Test
	public void launchWithoutCalendarToastsAndCloses() {
		// Empties the provider, including the calendar added in @Before, so no write calendar can
		// be found.
		org.robolectric.shadows.ShadowContentResolver.reset();
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(ShadowToast.showedToast(a.getString(R.string.setting_no_calendar)));
		assertTrue(a.isFinishing());
	}

	@Test
	public void swipingDaysMovesTitleSelectionAndWeek() {
		launch();
		// One day ahead, 40 days ahead into a later month, and 20 days back before today.
		for (int days : new int[] {1, 40, -20}) {
			activity.dayPager.setCurrentItem(DayPagerAdapter.CUR_D + days);
			idle();
			assertSelected(todayPlus(days));
		}
	}

	@Test
	public void swipingWeeksSelectsSameWeekdayAndDay() {
		launch();
		// One week ahead keeps the weekday, so the selection becomes today plus 7.
		activity.weekPager.setCurrentItem(WeekPagerAdapter.CUR_W + 1);
		idle();
		assertSelected(todayPlus(7));
	}

	@Test
	public void tappingWeekdayMovesDayPager() {
		launch();
		// Taps Saturday, or Sunday when today is Saturday, so the tap always moves; on a Tuesday
		// (3), Saturday is today plus 4.
		int dow = today.get(Calendar.DAY_OF_WEEK) == 7 ? 1 : 7;
		weekButton(dow).performClick();
		idle();
		assertSelected(todayPlus(dow - today.get(Calendar.DAY_OF_WEEK)));
	}

	@Test
	public void monthDrawerOpensOnSelectedMonthPagesAndPicksADate() {
		launch();
		activity.dayPager.setCurrentItem(DayPagerAdapter.CUR_D + 40);
		idle();
		activity.getSupportActionBar().getCustomView().findViewById(R.id.textYearMonth).performClick();
		// Runs tasks posted up to two seconds ahead, so delayed work started by the title tap is
		// done before the checks.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
		// The month page is the month offset of the selected date, 40 days ahead, from today.
		int page = MonthPagerAdapter.monthsBetween(todayPlus(40), today);
		assertEquals(page, activity.monthPager.getCurrentItem());
		// In month mode the next arrow is shown, while the today icon and the week pager are
		// hidden.
		assertEquals(View.VISIBLE, activity.nextImage.getVisibility());
		assertEquals(View.GONE, activity.todayImage.getVisibility());
		assertEquals(View.GONE, activity.weekPager.getVisibility());

		activity.nextImage.performClick();
		idle();
		assertEquals(page + 1, activity.monthPager.getCurrentItem());
		Calendar next = MonthPagerAdapter.monthCalendar(page + 1, today);
		assertEquals(month(next), titleText(activity));

		MonthPageFragment f = (MonthPageFragment) activity.monthAdapter.instantiateItem(
				activity.monthPager, page + 1);
		next.set(Calendar.DATE, 10);
		// Tapping date 10 of the next month must move all five selection checks to that date.
		dayCell(f.monthView, 10).performClick();
		idle();
		assertSelected(next);

		// A second title tap returns to day mode: the today icon and week pager come back, the
		// prev arrow hides, and the selection is kept.
		activity.getSupportActionBar().getCustomView().findViewById(R.id.textYearMonth).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
		assertEquals(View.VISIBLE, activity.todayImage.getVisibility());
		assertEquals(View.GONE, activity.prevImage.getVisibility());
		assertEquals(View.VISIBLE, activity.weekPager.getVisibility());
		assertSelected(next);
	}

	private static View dayCell(android.view.ViewGroup month, int date) {
		for (int w = 0; w < month.getChildCount(); w++) {
			android.view.ViewGroup week = (android.view.ViewGroup) month.getChildAt(w);
			for (int d = 0; d < week.getChildCount(); d++) {
				// Blank cells have no tag and are skipped; the tag's DATE picks the cell.
				Calendar c = (Calendar) week.getChildAt(d).getTag();
				if (c != null && c.get(Calendar.DATE) == date) {
					return week.getChildAt(d);
				}
			}
		}
		throw new AssertionError("no day " + date);
	}

	@Test
	public void todayIconGoesBackToToday() {
		launch();
		activity.dayPager.setCurrentItem(DayPagerAdapter.CUR_D + 9);
		idle();
		activity.todayImage.performClick();
		idle();
		assertSelected(today);
	}

	@Test
	public void slotThenSaveInsertsIntoWriteCalendarAndCancelResets() {
		launch();
		// The expectations show slots as half hours from midnight, so slot 20 is 10:00, with one
		// hour as the default length.
		activity.timeSlotToggles[20].performClick();
		assertEquals(View.VISIBLE, activity.menuButtons.getVisibility());
		assertTrue(((android.widget.TextView) view(R.id.txtStoETime)).getText().toString()
				.startsWith(activity.getString(R.string.sdlg_header_add)));
		// Save inserts into the write calendar with an empty title, and the list must reload to
		// show it.
		List<String> rows = reloaded(() -> view(R.id.btnSave).performClick());
		assertEquals(List.of("10:00 - 11:00  "), rows);
		assertEquals(List.of(row(at(10, 0), at(11, 0), "")), stored());
		assertEquals(activity.getString(R.string.insert_msg), message());
		assertEquals(View.GONE, activity.menuButtons.getVisibility());
		assertFalse(activity.timeSlotToggles[20].isChecked());

		// A picked slot followed by Cancel clears the form (startTime -1) and writes nothing, so
		// one row remains.
		activity.timeSlotToggles[30].performClick();
		view(R.id.btnCancel).performClick();
		assertEquals(View.GONE, activity.menuButtons.getVisibility());
		assertFalse(activity.timeSlotToggles[30].isChecked());
		assertEquals(-1L, activity.scheduleData.startTime);
		assertEquals(1, stored().size());
	}

	@Test
	public void typeToggleTagsTitleAndNeedsAStartTime() {
		launch();
		// A type toggle puts its tag in the title; with no time chosen, the save attempt toasts
		// both time errors and stores nothing.
		activity.eventToggles[2].performClick();
		assertEquals("[Date:Date]", activity.scheduleData.title);
		assertEquals(activity.getString(R.string.sdlg_error_start) + "\n"
				+ activity.getString(R.string.sdlg_error_end), ShadowToast.getTextOfLatestToast());
		assertTrue(stored().isEmpty());
		activity.eventToggles[2].performClick();
		assertEquals("", activity.scheduleData.title);
		// With a type chosen, tapping slot 18 (9:00) on its own stores the event with the Party
		// tag.
		activity.eventToggles[11].performClick();
		activity.timeSlotToggles[18].performClick();
		assertEquals(List.of(row(at(9, 0), at(10, 0), "[Party:Party]")), stored());
	}

	@Test
	public void memoKeepsTheTagAndSaves() {
		launch();
		// Only the leading tag is left out of the memo box; the later bracket stays part of the
		// memo, and the tag comes back on save.
		activity.scheduleData.title = "[Date:Date]old [x]";
		activity.scheduleData.startTime = at(19, 0);
		activity.scheduleData.endTime = at(21, 0);
		view(R.id.txtMemoBtn).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		android.widget.EditText memo = dialog.findViewById(R.id.editMemo);
		assertEquals("old [x]", memo.getText().toString());
		memo.setText("dinner with Ann");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(List.of(row(at(19, 0), at(21, 0), "[Date:Date]dinner with Ann")), stored());
	}

	private void pickTime(int viewId, int hour, int minute) {
		view(viewId).performClick();
		// The latest dialog is the time picker opened by the click; its positive button applies
		// the time.
		android.app.TimePickerDialog picker = (android.app.TimePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
		picker.updateTime(hour, minute);
		picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	@Test
	public void startPickerSavesAtPickedTimeWithSpinnerLength() {
		launch();
		pickTime(R.id.txtStartTimeBtn, 14, 30);
		// 14:30 plus the spinner's default of one hour gives an end of 15:30.
		assertEquals(List.of(row(at(14, 30), at(15, 30), "")), stored());
	}

	@Test
	public void endPickerSetsEndAndSaves() {
		launch();
		activity.timeSlotToggles[20].performClick();
		pickTime(R.id.txtEndTimeBtn, 12, 0);
		assertEquals(List.of(row(at(10, 0), at(12, 0), "")), stored());
	}

	@Test
	public void lengthSpinnerSetsEndAllDayAndRefusesStartAfterEnd() {
		launch();
		Spinner term = (Spinner) view(R.id.spTerm);
		activity.timeSlotToggles[20].performClick();
		// Position 3 means two hours, so 10:00 ends at 12:00; the save dialog is dismissed before
		// the next step.
		term.setSelection(3);
		idle();
		assertEquals(List.of(row(at(10, 0), at(12, 0), "")), stored());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();

		activity.timeSlotToggles[16].performClick();
		// Position 6 makes the slot 16 (8:00) event all day: the row runs from UTC midnight of
		// today's date for 86,400,000 ms with allDay 1, and every slot is cleared.
		term.setSelection(6);
		idle();
		Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		utc.clear();
		utc.set(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DATE));
		long day = utc.getTimeInMillis();
		assertTrue(stored().contains(day + " " + (day + 86400000L) + " 1 " + calendarId + " "));
		for (android.widget.ToggleButton slot : activity.timeSlotToggles) {
			assertFalse(slot.isChecked());
		}

		activity.timeSlotToggles[20].performClick();
		// An end of 9:00, before the 10:00 start, is refused with a toast, so the count stays at
		// 2.
		pickTime(R.id.txtEndTimeBtn, 9, 0);
		assertEquals(activity.getString(R.string.sdlg_error_start_end), ShadowToast.getTextOfLatestToast());
		assertEquals(2, stored().size());
	}

	@Test
	public void tappedEventIsEditedAndUpdatedThenDeleted() {
		addEvent(calendarId, "[Date:Date]lunch", at(12, 0), at(13, 0));
		launch();
		DayPageFragment day = currentDay(activity);
		View v = day.getListAdapter().getView(0, null, day.getListView());
		v.performClick();
		// Tapping the row loads the event into the form: Date tag, slot 24 for 12:00, spinner
		// position 1 for its one hour, Delete shown, and the edit header.
		assertTrue(activity.eventToggles[2].isChecked());
		assertTrue(activity.timeSlotToggles[24].isChecked());
		assertEquals(1, ((Spinner) view(R.id.spTerm)).getSelectedItemPosition());
		assertEquals(View.VISIBLE, view(R.id.btnDelete).getVisibility());
		assertTrue(((android.widget.TextView) view(R.id.txtStoETime)).getText().toString()
				.startsWith(activity.getString(R.string.sdlg_header_edit)));

		// Moving the start to slot 26 (13:00) keeps the one-hour length, so the update reads 13:00
		// - 14:00.
		activity.timeSlotToggles[26].performClick();
		List<String> rows = reloaded(() -> view(R.id.btnSave).performClick());
		assertEquals(List.of("13:00 - 14:00  [Date:Date]lunch"), rows);
		assertEquals(activity.getString(R.string.update_msg, 1), message());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();

		// The row is tapped again because the form is reset after saving; Delete then empties the
		// day.
		currentDay(activity).getListAdapter().getView(0, null, day.getListView()).performClick();
		rows = reloaded(() -> view(R.id.btnDelete).performClick());
		assertEquals(List.of(activity.getString(R.string.no_events)), rows);
		assertTrue(stored().isEmpty());
		assertEquals(activity.getString(R.string.delete_msg, 1), message());
	}

	@Test
	public void halfEnteredFormSurvivesRecreate() {
		org.robolectric.android.controller.ActivityController<MainActivity> controller =
				Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		activity.timeSlotToggles[20].performClick();
		activity.scheduleData.title = "note";
		// recreate saves and restores the activity state; the times, title, checked slot and menu
		// must all come back.
		activity = controller.recreate().get();
		assertEquals(at(10, 0), activity.scheduleData.startTime);
		assertEquals(at(11, 0), activity.scheduleData.endTime);
		assertEquals("note", activity.scheduleData.title);
		assertTrue(activity.timeSlotToggles[20].isChecked());
		assertEquals(View.VISIBLE, activity.menuButtons.getVisibility());
	}

	@Test
	public void backGoesBackWithoutInterstitialAndScreenHitIsTracked() {
		launch();
		// After launch the app tracker must hold the screen name MainActivity; back then finishes
		// at once, with no ad in between.
		assertEquals("MainActivity", activity.app.getTracker(TrackerType.APP_TRACKER).get("&cd"));
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}
}
