/*
 * Drives the settings screens end to end: MainActivity's settings button opens SettingActivity for
 * a result, its write-calendar list changes the calendar used for saving, and its second item
 * opens the show-calendar list. The result is fed back to MainActivity to show that the choice
 * takes hold there. The show-calendar choice lives in default shared preferences as ",id " tokens,
 * and each test starts from the two calendars added in @Before.
 */
package com.minenia.girlsscheduler.android;

import static com.minenia.girlsscheduler.android.AppLauncher.addCalendar;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The settings jobs: the write calendar and the calendars to show.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
	/**
	 * Ids come back from the provider's insert, so assertions never hard-code them.
	 */
	private long privateId;
	private long workId;
	private SharedPreferences prefs;

	@Before
	public void addCalendars() {
		privateId = addCalendar("Private", "girl@example.com");
		workId = addCalendar("Work", "work@example.com");
		prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	@SuppressWarnings("deprecation")
	@Test
	public void writeCalendarChoiceShowsItsNameAndIsInForceBackOnMainScreen() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// With nothing stored, MainActivity starts by writing to Work, the first entry in the
		// settings list.
		assertEquals(workId, main.app.calendarId);
		main.settingImage.performClick();
		// The settings screen is started for a result; its intent is replayed to build
		// SettingActivity and later to deliver the result.
		Intent open = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(SettingActivity.class.getName(), open.getComponent().getClassName());

		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, open).setup().get();
		ListPreference write = settings.writeCalendarPref;
		assertArrayEquals(new CharSequence[] {"Work", "Private"}, write.getEntries());
		assertEquals("Work", write.getSummary());
		// The summary follows the value: choosing Private's id shows its name.
		write.setValue(String.valueOf(privateId));
		assertEquals("Private", write.getSummary());

		// The screen's item at position 1 opens the show-calendar list.
		settings.getPreferenceScreen().onItemClick(null, null, 1, 0);
		assertEquals(SettingShowCalendarActivity.class.getName(),
				shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

		// RESULT_OK for the settings request is what brings the new write calendar into the app's
		// state.
		shadowOf(main).receiveResult(open, Activity.RESULT_OK, null);
		assertEquals(privateId, main.app.calendarId);
	}

	@Test
	public void showCalendarListStoresTheCheckedOnes() {
		// Only Private is stored as shown.
		prefs.edit().putString("setting_show_calendar", "," + privateId + " ").commit();
		SettingShowCalendarActivity show = Robolectric.buildActivity(SettingShowCalendarActivity.class).setup().get();
		ListView list = (ListView) show.findViewById(R.id.listCalendars);
		// Each row is the calendar name, then its account in parentheses on a second line.
		assertEquals("Work\n(work@example.com)", list.getItemAtPosition(0));
		assertFalse(list.isItemChecked(0));
		assertTrue(list.isItemChecked(1));

		list.setItemChecked(0, true);
		show.findViewById(R.id.ok_btn).performClick();
		// OK stores the checked ids in row order, each as ",id "; the app's calendarFilter gets
		// the same string without the leading comma.
		assertEquals("," + workId + " ," + privateId + " ", prefs.getString("setting_show_calendar", ""));
		assertEquals(workId + " ," + privateId + " ", ((QuickSchedulerApp) show.getApplication()).calendarFilter);
		assertTrue(show.isFinishing());
	}

	@Test
	public void showCalendarListRefusesNoChoiceAndCancelKeepsTheStoredOne() {
		prefs.edit().putString("setting_show_calendar", "," + privateId + " ").commit();
		SettingShowCalendarActivity show = Robolectric.buildActivity(SettingShowCalendarActivity.class).setup().get();
		ListView list = (ListView) show.findViewById(R.id.listCalendars);
		// Unchecking the only checked row leaves no choice, so OK shows a message and the screen
		// stays open.
		list.setItemChecked(1, false);
		show.findViewById(R.id.ok_btn).performClick();
		assertEquals(show.getString(R.string.setting_show_calendar_no_select), ShadowToast.getTextOfLatestToast());
		assertFalse(show.isFinishing());

		list.setItemChecked(0, true);
		// Cancel closes the screen and keeps the stored value, even though a row was checked just
		// before.
		show.findViewById(R.id.cancel_btn).performClick();
		assertTrue(show.isFinishing());
		assertEquals("," + privateId + " ", prefs.getString("setting_show_calendar", ""));
	}
}
