/*
 * Checks, under Robolectric, the date arithmetic of the three pagers and the behaviour of
 * MainActivity's schedule form, WeekPageFragment's day toggles and SettingShowCalendarActivity's
 * stored choice. The static pager helpers are called directly against a fixed base calendar. The
 * activity cases go through launch(), which puts one calendar in the provider before building
 * MainActivity. Dates from cal() are in the JVM's default zone, while the newYork() cases cross a
 * clock change, so counts made from elapsed milliseconds would come out short there.
 */
package com.minenia.girlsscheduler.android;

import static com.minenia.girlsscheduler.android.AppLauncher.addCalendar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.ToggleButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * The rules the jobs rest on: page and date arithmetic, the form's lengths, slots and tags,
 * saving's checks, the stored calendar choice and the restored state.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
	/**
	 * One minute in milliseconds, so 600 * MIN past a midnight is 10:00.
	 */
	private static final long MIN = 60000L;

	private static Calendar cal(int year, int month, int date, int hour, int minute) {
		Calendar c = Calendar.getInstance();
		// clear() drops the current time's seconds and milliseconds, so the result is exactly the
		// given minute and equal inputs compare equal.
		c.clear();
		c.set(year, month, date, hour, minute);
		return c;
	}

	/** Midnight in a zone whose clocks go forward on 8 March 2026. */
	private static Calendar newYork(int year, int month, int date) {
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("America/New_York"));
		// Cleared for the same reason as in cal(); with no hour set, the result is midnight in New
		// York.
		c.clear();
		c.set(year, month, date);
		return c;
	}

	private static MainActivity launch() {
		// MainActivity is built after a calendar exists in the provider, so it has a calendar to
		// read and write.
		addCalendar("Private", "girl@example.com");
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@Test
	public void dayIndexFloorsPartDaysAndMapsNullToBase() {
		Calendar base = cal(2026, 0, 10, 0, 0);
		// A null date maps to CUR_D, the page of the base day itself.
		assertEquals(DayPagerAdapter.CUR_D, DayPagerAdapter.dayIndexOf(null, base));
		// 23:59 on the 12th is still two pages on, so part days are floored, not rounded.
		assertEquals(DayPagerAdapter.CUR_D + 2, DayPagerAdapter.dayIndexOf(cal(2026, 0, 12, 23, 59), base));
		// Noon on the 9th is half a day back yet gives -1, so flooring goes toward earlier days,
		// not toward zero.
		assertEquals(DayPagerAdapter.CUR_D - 1, DayPagerAdapter.dayIndexOf(cal(2026, 0, 9, 12, 0), base));
		// Midnight 7 March to midnight 10 March is only 71 hours across the clock change, yet
		// three pages, so dates are counted, not 24-hour blocks.
		assertEquals(DayPagerAdapter.CUR_D + 3, DayPagerAdapter.dayIndexOf(newYork(2026, 2, 10), newYork(2026, 2, 7)));
	}

	@Test
	public void weekPositionPutsNegativeOffsetsInThePreviousWeek() {
		// 4 January 2026 is a Sunday, the first day of its week, so weekPositionOf(null) gives
		// dayOfWeek 1.
		Calendar sunday = cal(2026, 0, 4, 0, 0);
		WeekPosition p = WeekPagerAdapter.weekPositionOf(null, sunday);
		assertEquals(WeekPagerAdapter.CUR_W, p.week);
		assertEquals(1, p.dayOfWeek);
		// 1 January is three days before the base and falls in the previous week, on a Thursday
		// (5).
		p = WeekPagerAdapter.weekPositionOf(cal(2026, 0, 1, 8, 0), sunday);
		assertEquals(WeekPagerAdapter.CUR_W - 1, p.week);
		assertEquals(5, p.dayOfWeek);
		// 12 January is eight days on: the next week, on a Monday (2).
		p = WeekPagerAdapter.weekPositionOf(cal(2026, 0, 12, 8, 0), sunday);
		assertEquals(WeekPagerAdapter.CUR_W + 1, p.week);
		assertEquals(2, p.dayOfWeek);
		// 10 March is a Tuesday (3) in the week after 1 March, even though the span is an hour
		// short of nine whole days.
		p = WeekPagerAdapter.weekPositionOf(newYork(2026, 2, 10), newYork(2026, 2, 1));
		assertEquals(WeekPagerAdapter.CUR_W + 1, p.week);
		assertEquals(3, p.dayOfWeek);
	}

	@Test
	public void monthPagesCountAcrossYearsBothWays() {
		Calendar base = cal(2026, 0, 10, 0, 0);
		// The base month is page 100, so March 2026 (two months on) is 102.
		assertEquals(102, MonthPagerAdapter.monthsBetween(cal(2026, 2, 1, 0, 0), base));
		// November 2025 is (2025 - 2026) * 12 + (10 - 0) = -2 months away, giving page 98.
		assertEquals(98, MonthPagerAdapter.monthsBetween(cal(2025, 10, 30, 0, 0), base));
		Calendar back = MonthPagerAdapter.monthCalendar(98, base);
		assertEquals(2025, back.get(Calendar.YEAR));
		assertEquals(10, back.get(Calendar.MONTH));
		// monthCalendar leaves the base calendar's month unchanged.
		assertEquals(0, base.get(Calendar.MONTH));
	}

	@Test
	public void selectDayTakesTodayForNegativeAndClearsForZeroOrAboveSeven() {
		MainActivity a = launch();
		// instantiateItem on the current position hands back the page fragment the pager already
		// holds, so its live toggles can be checked.
		WeekPageFragment week = (WeekPageFragment) ((FragmentStatePagerAdapter) a.weekPager.getAdapter())
				.instantiateItem(a.weekPager, a.weekPager.getCurrentItem());
		int today = a.app.calendar.get(Calendar.DAY_OF_WEEK);
		// -1 selects today's weekday and returns it, with exactly one toggle on.
		assertEquals(today, week.selectDay(-1));
		assertEquals(1, checkedDays(week));
		assertEquals(3, week.selectDay(3));
		assertTrue(((ToggleButton) week.getView().findViewById(R.id.toggleButton3)).isChecked());
		assertEquals(1, checkedDays(week));
		// Zero and anything above seven clear every toggle and return 0.
		assertEquals(0, week.selectDay(0));
		assertEquals(0, checkedDays(week));
		assertEquals(0, week.selectDay(8));
		assertEquals(0, checkedDays(week));
	}

	private static int checkedDays(WeekPageFragment week) {
		int n = 0;
		for (int id : new int[] {R.id.toggleButton1, R.id.toggleButton2, R.id.toggleButton3,
				R.id.toggleButton4, R.id.toggleButton5, R.id.toggleButton6, R.id.toggleButton7}) {
			n += ((ToggleButton) week.getView().findViewById(id)).isChecked() ? 1 : 0;
		}
		return n;
	}

	@Test
	public void endTimeFollowsEachLengthAndKeepsOrClampsOther() {
		MainActivity a = launch();
		Spinner term = (Spinner) a.findViewById(R.id.spTerm);
		long start = a.app.selectedDate.getTimeInMillis() + 600 * MIN;
		// Spinner positions 0 to 6 give these lengths in minutes; position 7 is the free length.
		long[] minutes = {30, 60, 90, 120, 180, 240, 300};
		for (int pos = 0; pos < minutes.length; pos++) {
			term.setSelection(pos);
			assertEquals(start + minutes[pos] * MIN, a.computeEndTime(start));
		}
		// With the free length, a stored end after the start is kept.
		term.setSelection(7);
		a.scheduleData.endTime = start + 10 * MIN;
		assertEquals(start + 10 * MIN, a.computeEndTime(start));
		// A stored end before the start is clamped to the start.
		a.scheduleData.endTime = start - 10 * MIN;
		assertEquals(start, a.computeEndTime(start));
		// With a start of -1, the stored end comes back unclamped.
		assertEquals(start - 10 * MIN, a.computeEndTime(-1));
	}

	@Test
	public void lengthPicksItsSpinnerPositionAllDayOrOther() {
		MainActivity a = launch();
		Spinner term = (Spinner) a.findViewById(R.id.spTerm);
		long start = a.app.selectedDate.getTimeInMillis();
		a.scheduleData.startTime = start;
		long[] minutes = {30, 60, 90, 120, 180, 240};
		for (int pos = 0; pos < minutes.length; pos++) {
			a.selectTerm(start + minutes[pos] * MIN, 0);
			assertEquals(pos, term.getSelectedItemPosition());
		}
		// 45 minutes matches no listed length, so the free position 7 is chosen.
		a.selectTerm(start + 45 * MIN, 0);
		assertEquals(7, term.getSelectedItemPosition());
		// An all-day flag of 1 selects position 6 whatever the length; with no start (-1),
		// position 6 is chosen too.
		a.selectTerm(start + 30 * MIN, 1);
		assertEquals(6, term.getSelectedItemPosition());
		a.scheduleData.startTime = -1;
		a.selectTerm(start + 30 * MIN, 0);
		assertEquals(6, term.getSelectedItemPosition());
	}

	@Test
	public void savingListsWhatIsMissingAndRefusesStartAfterEnd() {
		MainActivity a = launch();
		ScheduleEvent e = new ScheduleEvent();
		// With neither time set, both messages are shown together, joined by a newline.
		a.validateAndSave(e);
		assertEquals(a.getString(R.string.sdlg_error_start) + "\n" + a.getString(R.string.sdlg_error_end),
				ShadowToast.getTextOfLatestToast());
		e.startTime = 1000L;
		a.validateAndSave(e);
		assertEquals(a.getString(R.string.sdlg_error_end), ShadowToast.getTextOfLatestToast());
		// An end one millisecond before the start is refused with its own message.
		e.endTime = 999L;
		a.validateAndSave(e);
		assertEquals(a.getString(R.string.sdlg_error_start_end), ShadowToast.getTextOfLatestToast());
		// The refused save leaves the start time unchanged.
		assertEquals(1000L, e.startTime);
	}

	@Test
	public void allDayIsTheLocalDateAsOneUtcDay() {
		TimeZone local = TimeZone.getDefault();
		try {
			// Set before launch() and cal(), so both the activity and the test's date use Tokyo
			// time.
			TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
			MainActivity a = launch();
			ScheduleEvent e = new ScheduleEvent();
			e.allDay = 1;
			// 01:00 on 10 January in Tokyo is still 9 January in UTC, so the saved start proves
			// the local date is kept.
			e.startTime = cal(2026, 0, 10, 1, 0).getTimeInMillis();
			a.validateAndSave(e);
			Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
			utc.clear();
			utc.set(2026, 0, 10);
			assertEquals(utc.getTimeInMillis(), e.startTime);
			assertEquals(utc.getTimeInMillis() + 86400000L, e.endTime);
		} finally {
			// Restoring the zone keeps other tests running in the JVM's own zone.
			TimeZone.setDefault(local);
		}
	}

	@Test
	public void slotIsCheckedOnlyForWholeAndHalfHoursAndClearedByNegative() {
		MainActivity a = launch();
		long day = a.app.selectedDate.getTimeInMillis();
		// 870 minutes is 14:30, half-hour slot 870 / 30 = 29.
		a.checkTimeSlot(day + 870 * MIN);
		assertTrue(a.timeSlotToggles[29].isChecked());
		a.checkTimeSlot(day + 840 * MIN);
		assertTrue(a.timeSlotToggles[28].isChecked());
		// -1 clears the slots, and 14:15 and a time on the previous day check none.
		a.checkTimeSlot(-1);
		a.checkTimeSlot(day + 855 * MIN);
		a.checkTimeSlot(day - 60 * MIN);
		for (ToggleButton slot : a.timeSlotToggles) {
			assertFalse(slot.isChecked());
		}
	}

	@Test
	public void typeTagReplacesTheOldTagAndUntoggleDropsIt() {
		MainActivity a = launch();
		// A title is an optional leading tag of the form [name:name] followed by the memo, which
		// may hold brackets of its own.
		a.scheduleData.title = "[Date:Date]note [a]";
		// Clicking another type swaps only the leading tag, keeps the memo, and leaves toggle 2
		// unchecked.
		a.eventToggles[11].performClick();
		assertEquals("[Party:Party]note [a]", a.scheduleData.title);
		assertFalse(a.eventToggles[2].isChecked());
		// Clicking the same type again removes the tag and leaves only the memo.
		a.eventToggles[11].performClick();
		assertEquals("note [a]", a.scheduleData.title);
	}

	@Test
	public void memoReplacesTheTextAfterTheTagOnly() {
		MainActivity a = launch();
		android.widget.EditText text = new android.widget.EditText(a);
		text.setText("new");
		a.scheduleData.title = "[Work:Work]old";
		// Calls the dialog's OK handler directly; the memo after the tag is replaced.
		new AddNoteDialogClickListener(a, text).onClick(null, 0);
		assertEquals("[Work:Work]new", a.scheduleData.title);
		// An untagged title gets the new text appended.
		a.scheduleData.title = "plain";
		new AddNoteDialogClickListener(a, text).onClick(null, 0);
		assertEquals("plainnew", a.scheduleData.title);
	}

	@Test
	public void storedCalendarChoiceMatchesWholeIdTokens() {
		addCalendar("Private", "girl@example.com");
		addCalendar("Work", "work@example.com");
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("setting_show_calendar", ",12 ,2 ").commit();
		SettingShowCalendarActivity show = Robolectric.buildActivity(SettingShowCalendarActivity.class).setup().get();
		ListView list = (ListView) show.findViewById(R.id.listCalendars);
		assertTrue(list.isItemChecked(0));
		assertFalse(list.isItemChecked(1));
	}

	@Test
	public void restoredStateDefaultsToAnEmptyDayForm() {
		MainActivity a = launch();
		a.dayPager.setCurrentItem(DayPagerAdapter.CUR_D + 5);
		a.scheduleData.startTime = 5L;
		a.scheduleData.title = "x";
		a.menuButtons.setVisibility(View.VISIBLE);
		// An empty bundle resets the form: day mode on page CUR_D, start and event id -1, all-day
		// 0, title null, and the menu hidden.
		a.onRestoreInstanceState(new Bundle());
		assertEquals(DayPagerAdapter.CUR_D, a.dayPager.getCurrentItem());
		assertEquals(MainActivity.DISPLAY_MODE_DAY, a.displayMode);
		assertEquals(-1L, a.scheduleData.startTime);
		assertEquals(-1L, a.scheduleData.eventId);
		assertEquals(0, a.scheduleData.allDay);
		assertNull(a.scheduleData.title);
		assertEquals(View.GONE, a.menuButtons.getVisibility());
	}
}
