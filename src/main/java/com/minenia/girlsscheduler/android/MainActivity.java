/*
 * Hosts the scheduler screen: a month pager in a top drawer, week and day pagers in the content,
 * and a quick-entry panel of 48 half-hour toggles, 16 event-type toggles and a length spinner that
 * together build one draft ScheduleEvent. All of these share two pieces of state: scheduleData,
 * the draft, and displayMode, while app.selectedDate ties the pagers to the draft's day. A slot
 * tap leads to onStartTimeChanged, which derives the end through computeEndTime. In day mode with
 * a title it saves directly through validateAndSave. Saving or deleting goes to the calendar
 * content provider, then setDisplayMode(DISPLAY_MODE_DAY) clears the panel and refreshCurrentDay
 * reloads the day page.
 */
package com.minenia.girlsscheduler.android;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.admessage.dialog.AdMessageDialog;
import com.admessage.dialog.AdMessageSupportDialog;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

import net.simonvt.menudrawer.MenuDrawer;
import net.simonvt.menudrawer.Position;

/**
 * Implements the three listener interfaces so the month, week and day page fragments can report
 * calendar, week-day and schedule selections back here.
 */
public class MainActivity extends SherlockFragmentActivity implements
		CalendarSelectionListener, ScheduleEventListener,
		WeekSelectionListener {
	/**
	 * Request code compared in onActivityResult; any result for it, whatever the result code,
	 * reloads the calendars and the current day.
	 */
	public static final int REQUEST_SETTING = 326;
	/**
	 * Month pages are valid from 0 up to twice this value (refreshMonthPage rejects 200 and
	 * above), so the month pager starts in the middle; the week and day pagers start at 5 and 35
	 * times this value.
	 */
	public static final int PAGER_BASE = 100;

	/**
	 * Idle mode: no event is being edited, the save row is hidden and the next slot tap starts a
	 * new draft.
	 */
	static final int DISPLAY_MODE_DAY = 1;
	/**
	 * An existing event copied in by onScheduleSelected is being edited; the delete button is
	 * visible and slot taps only update the summary.
	 */
	static final int DISPLAY_MODE_EDIT_CHANGE = 2;
	/**
	 * Transient mode: setDisplayMode lays out the draft's fields for a new event and then switches
	 * displayMode back to DISPLAY_MODE_DAY in the same call.
	 */
	static final int DISPLAY_MODE_EDIT_NEW = 3;

	/**
	 * Durations in milliseconds; 30 minutes is 30 * 60 * 1000 = 1,800,000. The spinner length
	 * positions 0 to 6 map to these in computeEndTime.
	 */
	private static final long t30MIN = 1800000L;
	private static final long t1HOUR = 3600000L;
	private static final long t1HOUR30M = 5400000L;
	private static final long t2HOUR = 7200000L;
	private static final long t3HOUR = 10800000L;
	private static final long t4HOUR = 14400000L;
	private static final long t5HOUR = 18000000L;
	/**
	 * One day in milliseconds, used by validateAndSave as the length of an all-day event.
	 */
	static final long t1DAY = 86400000L;

	/**
	 * Shared application object holding selectedDate, baseDate, weekBaseDate and calendarId, which
	 * the pagers and the save code read.
	 */
	QuickSchedulerApp app;

	MenuDrawer menuDrawer;

	MonthPagerAdapter monthAdapter;
	private WeekPagerAdapter weekAdapter;
	private DayPagerAdapter dayAdapter;

	ViewPager monthPager;
	ViewPager weekPager;
	public ViewPager dayPager;

	private TextView yearMonthText;

	HorizontalScrollView startTimeScroll;
	/**
	 * The draft event being added or edited. It is reset in day mode, replaced by a copy in
	 * onScheduleSelected and written to the instance-state bundle field by field.
	 */
	ScheduleEvent scheduleData;
	/**
	 * Drawer height in dp. onCreate converts it to pixels with the screen density, so 270 at
	 * density 2.0 gives 540 px.
	 */
	public static final int PADDING_SIZE = 270;

	/**
	 * Bundle keys for the selected date, the display mode and each draft field saved in
	 * onSaveInstanceState and read back in restoreState.
	 */
	private final static String KEY_DATE = "KEY_DATE";
	private final static String KEY_MODE = "KEY_MODE";

	private final static String KEY_SD_ID = "KEY_SD_ID";
	private final static String KEY_SD_EVENTID = "KEY_SD_EVENTID";
	private final static String KEY_SD_BEGIN = "KEY_SD_BEGIN";
	private final static String KEY_SD_END = "KEY_SD_END";
	private final static String KEY_SD_CALID = "KEY_SD_CALID";
	private final static String KEY_SD_CALCOL = "KEY_SD_CALCOL";
	private final static String KEY_SD_ALLDAY = "KEY_SD_ALLDAY";
	private final static String KEY_SD_TITLE = "KEY_SD_TITLE";
	private final static String KEY_SAVEBTN_VIEW = "KEY_SAVEBTN_VIEW";

	/**
	 * Current mode, one of the DISPLAY_MODE_* values. It decides which branch onStartTimeChanged
	 * takes and which header showSummary uses.
	 */
	public int displayMode;

	// UI views
	ImageView todayImage;
	ImageView prevImage;
	ImageView nextImage;
	ImageView settingImage;

	/**
	 * Row holding the save and cancel buttons. Its visibility is kept across recreation through
	 * KEY_SAVEBTN_VIEW.
	 */
	LinearLayout menuButtons;

	private TextView summaryText;
	private Button cancelButton;
	private TextView memoButton;

	private Button saveButton;
	private Button deleteButton;

	private Spinner termSpinner;

	/**
	 * Screen density, used to turn the dp drawer size into pixels.
	 */
	public float density;

	private TextView startTimeButton;

	/**
	 * Holds whichever time picker was shown last; both pickers assign to it.
	 */
	TimePickerDialog timePicker;

	private TextView endTimeButton;
	private AdView adView;
	private AdRequest adRequest;
	private InterstitialAd interstitialAd;
	private View dividerView;

	/**
	 * One toggle per half hour of the day. The toggle at index i covers i/2 hours plus 30 minutes
	 * when i is odd, so index 19 is 09:30.
	 */
	ToggleButton[] timeSlotToggles = new ToggleButton[48];
	/**
	 * One toggle per event type. Each toggle's tag is the title prefix that selectEventTypeByTag
	 * looks for.
	 */
	ToggleButton[] eventToggles = new ToggleButton[16];

	TimePickerDialog.OnTimeSetListener startTimeSetListener = new StartTimeSetListener(
			this);
	TimePickerDialog.OnTimeSetListener endTimeSetListener = new EndTimeSetListener(
			this);
	/**
	 * Set to false on create and to true when an existing event is loaded into the editor.
	 */
	boolean edited;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The theme must be applied before the drawer inflates the layouts below, so that they use
		// it.
		setTheme(R.style.QuickTheme);

		DebugLog.log("Ladies Scheduler", "On CREATE");
		displayMode = DISPLAY_MODE_DAY;
		edited = false;

		app = (QuickSchedulerApp) getApplication();
		app.setSelectedDate(null);

		// Create an adapter that when requested, will return a fragment
		// representing an object in
		// the collection.
		//
		// ViewPager and its adapters use support library fragments, so we must
		// use
		// getSupportFragmentManager.
		FragmentManager fm = getSupportFragmentManager();

		// The drawer slides down from the top. With TOUCH_MODE_NONE it cannot be dragged open, so
		// the only way to reach it is the year-month title, whose click listener is set further
		// down.
		menuDrawer = MenuDrawer.attach(MainActivity.this, Position.TOP);
		menuDrawer.setTouchMode(MenuDrawer.TOUCH_MODE_NONE);
		density = getResources().getDisplayMetrics().density;
		// Rounds to the nearest pixel: at density 1.5, 270 * 1.5 + 0.5 = 405.5, which truncates to
		// 405.
		int size = (int) (PADDING_SIZE * density + 0.5f);

		menuDrawer.setMenuSize(size);
		// activity_main becomes the drawer's content and calendar_frame its menu panel. Both must
		// be set before the findViewById lookups below.
		menuDrawer.setContentView(R.layout.activity_main);
		menuDrawer.setMenuView(R.layout.calendar_frame);
		menuDrawer.setDropShadowColor(Color.parseColor("#33000000"));
		menuDrawer.setDropShadowSize(6);

		monthAdapter = new MonthPagerAdapter(fm);
		monthPager = (ViewPager) findViewById(R.id.pagerMonth);
		monthPager.setAdapter(monthAdapter);
		// Month, week and day pagers start mid-range at 100, 500 and 3500, so the user can page
		// both ways. The positions are mapped to dates through app.baseDate and app.weekBaseDate.
		monthPager.setCurrentItem(PAGER_BASE);
		monthPager.setOnPageChangeListener(new MonthPageChangeListener(this));

		weekAdapter = new WeekPagerAdapter(fm);
		weekPager = (ViewPager) findViewById(R.id.pagerWeek);
		weekPager.setAdapter(weekAdapter);
		weekPager.setCurrentItem(5 * PAGER_BASE);
		weekPager.setOnPageChangeListener(new WeekPageChangeListener(this));

		dayAdapter = new DayPagerAdapter(fm);
		dayPager = (ViewPager) findViewById(R.id.pagerDay);
		dayPager.setAdapter(dayAdapter);
		dayPager.setCurrentItem((5 * 7) * PAGER_BASE);
		dayPager.setOnPageChangeListener(new DayPageChangeListener(this));

		menuDrawer.setOnDrawerStateChangeListener(new DrawerStateListener(this));

		startTimeScroll = (HorizontalScrollView) findViewById(R.id.hscStartTime);

		summaryText = (TextView) findViewById(R.id.txtStoETime);
		menuButtons = (LinearLayout) findViewById(R.id.menuButtons);

		saveButton = (Button) findViewById(R.id.btnSave);
		saveButton.setOnClickListener(new SaveClickListener(this));

		cancelButton = (Button) findViewById(R.id.btnCancel);
		cancelButton.setOnClickListener(new CancelClickListener(this));

		deleteButton = (Button) findViewById(R.id.btnDelete);
		deleteButton.setOnClickListener(new DeleteClickListener(this));

		dividerView = findViewById(R.id.divDelCancel);

		memoButton = (TextView) findViewById(R.id.txtMemoBtn);
		memoButton.setOnClickListener(new MemoClickListener(this));

		startTimeButton = (TextView) findViewById(R.id.txtStartTimeBtn);
		startTimeButton.setOnClickListener(new StartTimeClickListener(this));

		endTimeButton = (TextView) findViewById(R.id.txtEndTimeBtn);
		endTimeButton.setOnClickListener(new EndTimeClickListener(this));

		// duration spinner, period types
		termSpinner = (Spinner) findViewById(R.id.spTerm);
		// The positions of the terms array are the positions computeEndTime reads: 0 to 6 are 30
		// minutes to 5 hours, and any later position keeps the draft's existing end time.
		String[] items = getResources().getStringArray(R.array.terms);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				R.layout.gs_spinner_item, items);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		termSpinner.setAdapter(adapter);
		// The default length is set before the listener, so it does not count as a choice.
		termSpinner.setSelection(1, false);
		termSpinner.setOnItemSelectedListener(new PeriodSpinnerListener(this));

		ToggleButton tb;
		LinearLayout g = (LinearLayout) findViewById(R.id.event_group);
		eventToggles[0] = (ToggleButton) g.findViewById(R.id.evtBirthday);
		eventToggles[1] = (ToggleButton) g.findViewById(R.id.evtBeauty);
		eventToggles[2] = (ToggleButton) g.findViewById(R.id.evtDate);
		eventToggles[3] = (ToggleButton) g.findViewById(R.id.evtDinner);
		eventToggles[4] = (ToggleButton) g.findViewById(R.id.evtDrive);
		eventToggles[5] = (ToggleButton) g.findViewById(R.id.evtEntertainment);
		eventToggles[6] = (ToggleButton) g.findViewById(R.id.evtExercise);
		eventToggles[7] = (ToggleButton) g.findViewById(R.id.evtHospital);
		eventToggles[8] = (ToggleButton) g.findViewById(R.id.evtLearning);
		eventToggles[9] = (ToggleButton) g.findViewById(R.id.evtMark);
		eventToggles[10] = (ToggleButton) g.findViewById(R.id.evtMusic);
		eventToggles[11] = (ToggleButton) g.findViewById(R.id.evtParty);
		eventToggles[12] = (ToggleButton) g.findViewById(R.id.evtShopping);
		eventToggles[13] = (ToggleButton) g.findViewById(R.id.evtStar);
		eventToggles[14] = (ToggleButton) g.findViewById(R.id.evtTrip);
		eventToggles[15] = (ToggleButton) g.findViewById(R.id.evtWork);

		// Each tag is the exact prefix an event title starts with for that type.
		// selectEventTypeByTag tests the same strings in a different order, which works because no
		// prefix is the start of another.
		eventToggles[0].setTag("[Birthday:");
		eventToggles[1].setTag("[Beauty:");
		eventToggles[2].setTag("[Date:");
		eventToggles[3].setTag("[Dinner:");
		eventToggles[4].setTag("[Drive:");
		eventToggles[5].setTag("[Entertainment:");
		eventToggles[6].setTag("[Exeecise:");
		eventToggles[7].setTag("[Hospital:");
		eventToggles[8].setTag("[Learning:");
		eventToggles[9].setTag("[@");
		eventToggles[10].setTag("[Music:");
		eventToggles[11].setTag("[Party:");
		eventToggles[12].setTag("[Shopping:");
		eventToggles[13].setTag("[*");
		eventToggles[14].setTag("[Trip:");
		eventToggles[15].setTag("[Work:");

		// Every type toggle gets its own listener instance bound to this activity.
		for (int i = 0; i < eventToggles.length; i++) {
			tb = eventToggles[i];
			tb.setOnClickListener(new EventTypeToggleListener(this));
		}

		g = (LinearLayout) findViewById(R.id.time_btn_group);
		// The slot toggles are stored in time order, so the array index equals the slot number
		// that checkTimeSlot computes from hours and minutes.
		timeSlotToggles[0] = (ToggleButton) g.findViewById(R.id.btnSt0000);
		timeSlotToggles[1] = (ToggleButton) g.findViewById(R.id.btnSt0030);

		timeSlotToggles[2] = (ToggleButton) g.findViewById(R.id.btnSt0100);
		timeSlotToggles[3] = (ToggleButton) g.findViewById(R.id.btnSt0130);

		timeSlotToggles[4] = (ToggleButton) g.findViewById(R.id.btnSt0200);
		timeSlotToggles[5] = (ToggleButton) g.findViewById(R.id.btnSt0230);

		timeSlotToggles[6] = (ToggleButton) g.findViewById(R.id.btnSt0300);
		timeSlotToggles[7] = (ToggleButton) g.findViewById(R.id.btnSt0330);

		timeSlotToggles[8] = (ToggleButton) g.findViewById(R.id.btnSt0400);
		timeSlotToggles[9] = (ToggleButton) g.findViewById(R.id.btnSt0430);

		timeSlotToggles[10] = (ToggleButton) g.findViewById(R.id.btnSt0500);
		timeSlotToggles[11] = (ToggleButton) g.findViewById(R.id.btnSt0530);

		timeSlotToggles[12] = (ToggleButton) g.findViewById(R.id.btnSt0600);
		timeSlotToggles[13] = (ToggleButton) g.findViewById(R.id.btnSt0630);

		timeSlotToggles[14] = (ToggleButton) g.findViewById(R.id.btnSt0700);
		timeSlotToggles[15] = (ToggleButton) g.findViewById(R.id.btnSt0730);

		timeSlotToggles[16] = (ToggleButton) g.findViewById(R.id.btnSt0800);
		timeSlotToggles[17] = (ToggleButton) g.findViewById(R.id.btnSt0830);

		timeSlotToggles[18] = (ToggleButton) g.findViewById(R.id.btnSt0900);
		timeSlotToggles[19] = (ToggleButton) g.findViewById(R.id.btnSt0930);

		timeSlotToggles[20] = (ToggleButton) g.findViewById(R.id.btnSt1000);
		timeSlotToggles[21] = (ToggleButton) g.findViewById(R.id.btnSt1030);

		timeSlotToggles[22] = (ToggleButton) g.findViewById(R.id.btnSt1100);
		timeSlotToggles[23] = (ToggleButton) g.findViewById(R.id.btnSt1130);

		timeSlotToggles[24] = (ToggleButton) g.findViewById(R.id.btnSt1200);
		timeSlotToggles[25] = (ToggleButton) g.findViewById(R.id.btnSt1230);

		timeSlotToggles[26] = (ToggleButton) g.findViewById(R.id.btnSt1300);
		timeSlotToggles[27] = (ToggleButton) g.findViewById(R.id.btnSt1330);

		timeSlotToggles[28] = (ToggleButton) g.findViewById(R.id.btnSt1400);
		timeSlotToggles[29] = (ToggleButton) g.findViewById(R.id.btnSt1430);

		timeSlotToggles[30] = (ToggleButton) g.findViewById(R.id.btnSt1500);
		timeSlotToggles[31] = (ToggleButton) g.findViewById(R.id.btnSt1530);

		timeSlotToggles[32] = (ToggleButton) g.findViewById(R.id.btnSt1600);
		timeSlotToggles[33] = (ToggleButton) g.findViewById(R.id.btnSt1630);

		timeSlotToggles[34] = (ToggleButton) g.findViewById(R.id.btnSt1700);
		timeSlotToggles[35] = (ToggleButton) g.findViewById(R.id.btnSt1730);

		timeSlotToggles[36] = (ToggleButton) g.findViewById(R.id.btnSt1800);
		timeSlotToggles[37] = (ToggleButton) g.findViewById(R.id.btnSt1830);

		timeSlotToggles[38] = (ToggleButton) g.findViewById(R.id.btnSt1900);
		timeSlotToggles[39] = (ToggleButton) g.findViewById(R.id.btnSt1930);

		timeSlotToggles[40] = (ToggleButton) g.findViewById(R.id.btnSt2000);
		timeSlotToggles[41] = (ToggleButton) g.findViewById(R.id.btnSt2030);

		timeSlotToggles[42] = (ToggleButton) g.findViewById(R.id.btnSt2100);
		timeSlotToggles[43] = (ToggleButton) g.findViewById(R.id.btnSt2130);

		timeSlotToggles[44] = (ToggleButton) g.findViewById(R.id.btnSt2200);
		timeSlotToggles[45] = (ToggleButton) g.findViewById(R.id.btnSt2230);

		timeSlotToggles[46] = (ToggleButton) g.findViewById(R.id.btnSt2300);
		timeSlotToggles[47] = (ToggleButton) g.findViewById(R.id.btnSt2330);

		for (int i = 0; i < timeSlotToggles.length; i++) {
			tb = timeSlotToggles[i];
			// The tag is the slot's offset in milliseconds from the start of the day; index 19
			// gets 19 * 1,800,000 = 34,200,000 ms, which is 9.5 hours.
			tb.setTag(t30MIN * i);
			tb.setOnClickListener(new SlotToggleClickListener(this));
		}

		ActionBar ab = getSupportActionBar();
		ab.setDisplayHomeAsUpEnabled(false);
		// Only the custom title bar is shown, so neither the home icon nor the default title
		// appears.
		ab.setDisplayOptions(android.app.ActionBar.DISPLAY_SHOW_CUSTOM);
		ab.setCustomView(R.layout.quick_title_bar);

		View customView = ab.getCustomView();

		todayImage = (ImageView) customView.findViewById(R.id.imgToday);
		todayImage.setOnClickListener(new TodayClickListener(this));

		settingImage = (ImageView) customView.findViewById(R.id.imgSetting);
		settingImage.setOnClickListener(new OpenSettingsClickListener(this));

		yearMonthText = (TextView) customView.findViewById(R.id.textYearMonth);
		yearMonthText.setOnClickListener(new DrawerToggleClickListener(this));

		prevImage = (ImageView) customView.findViewById(R.id.imgPrev);
		prevImage.setOnClickListener(new PreviousPageClickListener(this));

		nextImage = (ImageView) customView.findViewById(R.id.imgNext);
		nextImage.setOnClickListener(new NextPageClickListener(this));

		// The draft must exist before restoreState, because restoreState writes the saved fields
		// into it.
		scheduleData = new ScheduleEvent();
		if (savedInstanceState != null) {
			restoreState(savedInstanceState);
		}

		// A negative calendar id means no calendar is configured. finish() does not return from
		// onCreate, so the ad setup below still runs before the activity closes.
		if (app.calendarId < 0) {
			Toast.makeText(getApplicationContext(), R.string.setting_no_calendar,
					Toast.LENGTH_LONG).show();
			finish();
		}

		// Admob start
		// Look up the AdView as a resource.
		adView = (AdView) this.findViewById(R.id.adView);
		// A single request is built here and reused: the banner loads it in every onStart, and the
		// interstitial loads it just below.
		adRequest = new AdRequest.Builder().setGender(AdRequest.GENDER_FEMALE)
				.build();
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
		interstitialAd.setAdListener(new InterstitialAdListener(this));
		// The interstitial is loaded ahead of time so that onBackPressed can show it when it is
		// ready.
		interstitialAd.loadAd(adRequest);
		// Admob end
	}

	@Override
	protected void onStart() {
		super.onStart();

		// The banner reloads every time the activity becomes visible again.
		if (adView != null) {
			adView.loadAd(adRequest);
		}
		// ga instance
		Tracker t = app.getTracker(TrackerType.APP_TRACKER);
		// A screen-view hit named after this class's simple name is sent on every start.
		t.enableAdvertisingIdCollection(true);
		t.setScreenName(getClass().getSimpleName());
		t.send(new HitBuilders.ScreenViewBuilder().build());
	}

	@Override
	protected void onResume() {
		super.onResume();
		DebugLog.log("Ladies Scheduler", "On RESUME");
		// Reapplying the current mode resets the panel in day mode. After a state save the mode is
		// DISPLAY_MODE_EDIT_NEW, which puts the kept draft back on screen instead.
		updateTitle(app.selectedDate);
		setDisplayMode(displayMode);
		if (adView != null) {
			adView.resume();
		}
	}

	@Override
	protected void onPause() {
		// The banner is paused before the superclass pause.
		if (adView != null) {
			adView.pause();
		}
		super.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		DebugLog.log("Ladies Scheduler", "On SAVE");

		// Day mode is saved as DISPLAY_MODE_EDIT_NEW so that the next setDisplayMode call, in
		// onResume, shows the draft again rather than resetting it. This also happens when the
		// activity is only paused, not destroyed.
		if (displayMode == DISPLAY_MODE_DAY) {
			displayMode = DISPLAY_MODE_EDIT_NEW;
		}

		outState.putInt(KEY_MODE, displayMode);

		outState.putInt(KEY_SD_ALLDAY, scheduleData.allDay);
		// app.selectedDate must be non-null here, otherwise saving state throws.
		outState.putLong(KEY_DATE, app.selectedDate.getTimeInMillis());
		outState.putLong(KEY_SD_BEGIN, scheduleData.startTime);
		outState.putLong(KEY_SD_END, scheduleData.endTime);

		outState.putString(KEY_SD_TITLE, scheduleData.title);

		outState.putLong(KEY_SD_ID, scheduleData.cpId);
		outState.putLong(KEY_SD_EVENTID, scheduleData.eventId);
		outState.putLong(KEY_SD_CALID, scheduleData.calendarId);
		outState.putLong(KEY_SD_CALCOL, scheduleData.color);

		// Saving the visibility of the save row lets a half-finished new draft keep its buttons
		// after recreation.
		outState.putInt(KEY_SAVEBTN_VIEW, menuButtons.getVisibility());
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// On recreation restoreState runs twice, once from onCreate and once here. That is
		// harmless because it only reassigns fields and selects the same day page.
		super.onRestoreInstanceState(savedInstanceState);
		DebugLog.log("Ladies Scheduler", "On RESTORE");
		if (savedInstanceState != null) {
			restoreState(savedInstanceState);
		}
	}

	private void restoreState(Bundle bundle) {
		DebugLog.log("Ladies Scheduler", "MY RESTORE");

		// A value of -1 marks a missing date, in which case the current time is used. selectDay
		// then moves the day pager to that date.
		long d = bundle.getLong(KEY_DATE, -1L);
		Calendar c = Calendar.getInstance();
		if (d >= 0L) {
			c.setTimeInMillis(d);
		}
		selectDay(c);

		// The mode restored here is applied by setDisplayMode in onResume.
		displayMode = bundle.getInt(KEY_MODE, DISPLAY_MODE_DAY);

		scheduleData.cpId = bundle.getLong(KEY_SD_ID, -1L);
		scheduleData.eventId = bundle.getLong(KEY_SD_EVENTID, -1L);
		scheduleData.startTime = bundle.getLong(KEY_SD_BEGIN, -1L);
		scheduleData.endTime = bundle.getLong(KEY_SD_END, -1L);
		scheduleData.calendarId = bundle.getLong(KEY_SD_CALID, -1L);
		scheduleData.color = bundle.getLong(KEY_SD_CALCOL, -1L);
		scheduleData.allDay = bundle.getInt(KEY_SD_ALLDAY, 0);
		scheduleData.title = bundle.getString(KEY_SD_TITLE);

		// Without a saved value the save row stays hidden.
		menuButtons.setVisibility(bundle.getInt(KEY_SAVEBTN_VIEW, View.GONE));
	}

	@Override
	public void onBackPressed() {
		// While an interstitial is loaded, Back shows it instead of leaving the activity; what
		// happens after the ad closes is up to InterstitialAdListener.
		if (interstitialAd != null && interstitialAd.isLoaded()) {
			interstitialAd.show();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Applies a mode to the panel. All three modes uncheck every toggle first. Day mode also
	 * clears the draft, sets the length to position 1 (one hour) and hides the buttons. The two
	 * edit modes instead rebuild the toggles, the length and the summary from scheduleData.
	 */
	void setDisplayMode(int mode) {
		this.displayMode = mode;
		switch (displayMode) {
		case DISPLAY_MODE_DAY:
			scheduleData.reset();

			for (int i = 0; i < timeSlotToggles.length; i++) {
				if (timeSlotToggles[i].isChecked()) {
					timeSlotToggles[i].setChecked(false);
				}
			}
			for (int i = 0; i < eventToggles.length; i++) {
				if (eventToggles[i].isChecked()) {
					eventToggles[i].setChecked(false);
				}
			}

			termSpinner.setSelection(1);
			showSummary(scheduleData);

			deleteButton.setVisibility(View.GONE);
			dividerView.setVisibility(View.GONE);
			menuButtons.setVisibility(View.GONE);
			termSpinner.setSelection(1);
			scrollToStart();
			break;
		case DISPLAY_MODE_EDIT_CHANGE:
			for (int i = 0; i < timeSlotToggles.length; i++) {
				if (timeSlotToggles[i].isChecked()) {
					timeSlotToggles[i].setChecked(false);
				}
			}
			for (int i = 0; i < eventToggles.length; i++) {
				if (eventToggles[i].isChecked()) {
					eventToggles[i].setChecked(false);
				}
			}
			// Rebuilds the panel from the copied event: the title prefix checks its type toggle,
			// the start time checks its slot, and the end minus the start picks the spinner
			// length.
			selectEventTypeByTag(scheduleData.title);
			checkTimeSlot(scheduleData.startTime);
			edited = true;
			// selectTerm measures the length from scheduleData.startTime, so the draft's start
			// must already be set when it runs.
			selectTerm(scheduleData.endTime, scheduleData.allDay);
			showSummary(scheduleData);
			deleteButton.setVisibility(View.VISIBLE);
			dividerView.setVisibility(View.VISIBLE);
			menuButtons.setVisibility(View.VISIBLE);
			// Delete and its divider are shown only in this mode, so the delete path always acts
			// on an event that has a provider id.
			scrollToStart();
			break;
		case DISPLAY_MODE_EDIT_NEW:
			for (int i = 0; i < timeSlotToggles.length; i++) {
				if (timeSlotToggles[i].isChecked()) {
					timeSlotToggles[i].setChecked(false);
				}
			}
			for (int i = 0; i < eventToggles.length; i++) {
				if (eventToggles[i].isChecked()) {
					eventToggles[i].setChecked(false);
				}
			}
			// Unlike the change branch, this one leaves the save row as it is, which lets
			// restoreState's saved visibility stand.
			selectEventTypeByTag(scheduleData.title);
			checkTimeSlot(scheduleData.startTime);
			selectTerm(scheduleData.endTime, scheduleData.allDay);
			showSummary(scheduleData);
			deleteButton.setVisibility(View.GONE);
			dividerView.setVisibility(View.GONE);
			scrollToStart();
			// After the layout the mode falls back to day, so the next slot tap follows the
			// day-mode path in onStartTimeChanged.
			this.displayMode = DISPLAY_MODE_DAY;
			break;
		}
	}

	/**
	 * Posting the runnable to the scroll view's queue makes it run after the layout passes already
	 * pending, not inside this call.
	 */
	private void scrollToStart() {
		startTimeScroll.post(new ScrollToStartRunnable(this));
	}

	/**
	 * Checks at most one type toggle: the first prefix the title starts with (indexOf == 0 is a
	 * starts-with test). A null title, or a title without a known prefix, leaves every type toggle
	 * unchecked.
	 */
	private void selectEventTypeByTag(String title) {
		if (title != null) {
			if (title.indexOf("[Beauty:") == 0) {
				eventToggles[1].setChecked(true);
			} else
				if (title.indexOf("[Birthday:") == 0) {
					eventToggles[0].setChecked(true);
				} else
					if (title.indexOf("[Date:") == 0) {
						eventToggles[2].setChecked(true);
					} else
						if (title.indexOf("[Dinner:") == 0) {
							eventToggles[3].setChecked(true);
						} else
							if (title.indexOf("[Drive:") == 0) {
								eventToggles[4].setChecked(true);
							} else
								if (title.indexOf("[Entertainment:") == 0) {
									eventToggles[5].setChecked(true);
								} else
									if (title.indexOf("[Exeecise:") == 0) {
										eventToggles[6].setChecked(true);
									} else
										if (title.indexOf("[Hospital:") == 0) {
											eventToggles[7].setChecked(true);
										} else
											if (title.indexOf("[Learning:") == 0) {
												eventToggles[8].setChecked(true);
											} else
												if (title.indexOf("[@") == 0) {
													eventToggles[9].setChecked(true);
												} else
													if (title.indexOf("[Music:") == 0) {
														eventToggles[10].setChecked(true);
													} else
														if (title.indexOf("[Party:") == 0) {
															eventToggles[11].setChecked(true);
														} else
															if (title.indexOf("[Shopping:") == 0) {
																eventToggles[12].setChecked(true);
															} else
																if (title.indexOf("[*") == 0) {
																	eventToggles[13].setChecked(true);
																} else
																	if (title.indexOf("[Trip:") == 0) {
																		eventToggles[14].setChecked(true);
																	} else
																		if (title.indexOf("[Work:") == 0) {
																			eventToggles[15].setChecked(true);
																		}
		}
	}

	/**
	 * A negative start clears every slot. Otherwise only a start at or after app.selectedDate's
	 * time is marked, and only when it falls on :00 or :30; 14:30 gives slot 2 * 14 + 1 = 29,
	 * while 14:15 marks nothing. Other slots are not unchecked on this path.
	 */
	void checkTimeSlot(long startTime) {
		if (startTime < 0L) {
			for (int i = 0; i < timeSlotToggles.length; i++) {
				if (timeSlotToggles[i].isChecked()) {
					timeSlotToggles[i].setChecked(false);
				}
			}
			return;
		}
		// Only a lower bound is checked, so a start on a later day still checks the slot for its
		// time of day.
		if (app.selectedDate.getTimeInMillis() <= startTime) {
			Calendar start = Calendar.getInstance();
			start.setTimeInMillis(startTime);

			int hour = start.get(Calendar.HOUR_OF_DAY);
			int min = start.get(Calendar.MINUTE);
			int slot;
			switch (min) {
			case 0:
				slot = hour * 2;
				break;
			case 30:
				slot = hour * 2 + 1;
				break;
			default:
				return;
			}
			timeSlotToggles[slot].setChecked(true);
		}
	}

	/**
	 * An all-day event selects position 6. Otherwise the length in minutes picks a position: 10:00
	 * to 12:00 is 7,200,000 / 60,000 = 120, giving position 3, while a 45-minute event falls to
	 * position 7. When the draft has no start, the spinner is left unchanged.
	 */
	void selectTerm(long endTime, int isAllDay) {
		int spinId;
		if (isAllDay == 1) {
			spinId = 6;
		} else {
			if (scheduleData.startTime < 0L) {
				return;
			}
			int len = (int) (endTime - scheduleData.startTime) / (1000 * 60);
			switch (len) {
			case 30:
				spinId = 0;
				break;
			case 60:
				spinId = 1;
				break;
			case 90:
				spinId = 2;
				break;
			case 120:
				spinId = 3;
				break;
			case 180:
				spinId = 4;
				break;
			case 240:
				spinId = 5;
				break;
			default:
				spinId = 7;
			}
		}
		termSpinner.setSelection(spinId);
	}

	/**
	 * A negative start keeps the draft's current end. Otherwise the end is the start plus the
	 * length for the spinner position: a 09:00 start at position 2 ends at 10:30. For position 7
	 * or later, the existing end is kept if it is not before the start, and the end becomes equal
	 * to the start if it is.
	 */
	long computeEndTime(long startTime) {
		long endTime;
		if (startTime < 0) {
			endTime = scheduleData.endTime;
		} else {

			long len;
			switch (termSpinner.getSelectedItemPosition()) {
			case 0:
				len = t30MIN;
				break;
			case 1:
				len = t1HOUR;
				break;
			case 2:
				len = t1HOUR30M;
				break;
			case 3:
				len = t2HOUR;
				break;
			case 4:
				len = t3HOUR;
				break;
			case 5:
				len = t4HOUR;
				break;
			case 6:
				len = t5HOUR;
				break;
			default:
				len = scheduleData.endTime - startTime;
				if (len < 0) {
					// end before start: end at the start time
					len = 0;
				} else {
					return scheduleData.endTime;
				}
			}

			endTime = startTime + len;
		}
		return endTime;
	}

	@SuppressLint("SimpleDateFormat")
	private void showSummary(ScheduleEvent sdata) {
		String header;
		switch (displayMode) {
		case DISPLAY_MODE_DAY:
		case DISPLAY_MODE_EDIT_NEW:
			header = getString(R.string.sdlg_header_add);
			break;
		case DISPLAY_MODE_EDIT_CHANGE:
			header = getString(R.string.sdlg_header_edit);
			break;
		default:
			header = "";
		}

		Calendar sc = null, ec;
		String se;
		String time;
		if (sdata.allDay == 1) {
			time = '\n' + getString(R.string.format_allday);
		} else {
			if (sdata.startTime >= 0) {
				sc = Calendar.getInstance();
				sc.setTimeInMillis(sdata.startTime);
				String ss = getString(R.string.format_start_day_time);

				se = new SimpleDateFormat(ss).format(sc.getTime());
			} else {
				se = "";
			}

			if (sdata.endTime >= 0) {
				ec = Calendar.getInstance();
				ec.setTimeInMillis(sdata.endTime);

				String es;
				// When the end falls on the same calendar date as the start, it is formatted with
				// the shorter end-time pattern. Without a start, sc is null and the full
				// day-and-time pattern is used.
				if (sc != null && sc.get(Calendar.YEAR) == ec.get(Calendar.YEAR)
						&& sc.get(Calendar.MONTH) == ec.get(Calendar.MONTH)
						&& sc.get(Calendar.DATE) == ec.get(Calendar.DATE)) {
					es = getString(R.string.format_end_time);
				} else {
					es = getString(R.string.format_end_day_time);
				}

				se += new SimpleDateFormat(es).format(ec.getTime());
			}

			// A newline is added only when there is time text, so a draft with neither start nor
			// end adds no blank line.
			if (TextUtils.isEmpty(se)) {
				time = se;
			} else {
				time = '\n' + se;
			}
		}

		String title;
		if (TextUtils.isEmpty(sdata.title)) {
			title = "";
		} else {
			title = '\n' + sdata.title;
		}

		summaryText.setText(header + time + title);
	}

	/**
	 * startPos is the millisecond offset carried by a slot's tag, added to app.selectedDate's
	 * time. In day mode a draft without a title shows the save row and the summary, while a titled
	 * draft is saved at once. In change mode only the summary is updated, and saving waits for the
	 * save button.
	 */
	public void onStartTimeChanged(long startPos) {
		scheduleData.startTime = app.selectedDate.getTimeInMillis() + startPos;
		scheduleData.endTime = computeEndTime(scheduleData.startTime);

		if (displayMode == DISPLAY_MODE_DAY) {
			if (TextUtils.isEmpty(scheduleData.title)) {
				menuButtons.setVisibility(View.VISIBLE);

				showSummary(scheduleData);
				summaryText.setVisibility(View.VISIBLE);
			} else {
				validateAndSave(scheduleData);
			}
		} else if (displayMode == DISPLAY_MODE_EDIT_CHANGE) {
			showSummary(scheduleData);
		}
	}

	/**
	 * All-day events skip the start and end checks. They are anchored to 00:00 UTC of the local
	 * calendar date of the start and last exactly t1DAY, so a 15:00 local start becomes 00:00 UTC
	 * of that same date. Timed events with errors show a toast and are not saved.
	 */
	void validateAndSave(ScheduleEvent e) {
		String errMsg = "";
		if (e.allDay == 1) {
			// all day events span one UTC day
			Calendar temp = Calendar.getInstance();
			temp.setTimeInMillis(e.startTime);
			int year = temp.get(Calendar.YEAR);
			int month = temp.get(Calendar.MONTH);
			int date = temp.get(Calendar.DATE);

			temp = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
			temp.set(year, month, date, 0, 0, 0);
			temp.set(Calendar.MILLISECOND, 0);
			e.startTime = temp.getTimeInMillis();
			e.endTime = e.startTime + t1DAY;
		} else {
			// Each error is prefixed with a newline and substring(1) drops the first one. The
			// order test runs only when both times are present, and a start equal to the end
			// passes.
			if (e.startTime < 0) {
				errMsg += "\n" + getString(R.string.sdlg_error_start);
			}
			if (e.endTime < 0) {
				errMsg += "\n" + getString(R.string.sdlg_error_end);
			}
			if (TextUtils.isEmpty(errMsg) && e.startTime > e.endTime) {
				errMsg += "\n" + getString(R.string.sdlg_error_start_end);
			}

			if (!TextUtils.isEmpty(errMsg)) {
				Toast.makeText(getApplicationContext(), errMsg.substring(1),
						Toast.LENGTH_SHORT).show();
				return;
			}
		}

		// From API 14 on, CalendarContract's columns and URI are used; older devices get the same
		// fields under literal column names.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			saveToCalendarProvider(e);
		} else {
			saveToLegacyCalendar(e);
		}
	}

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	private void saveToCalendarProvider(ScheduleEvent e) {
		ContentValues values = new ContentValues();

		values.put(CalendarContract.Events.TITLE, e.title);
		values.put(CalendarContract.Events.DTSTART, e.startTime);
		values.put(CalendarContract.Events.DTEND, e.endTime);
		if (e.allDay == 1) {
			values.put(CalendarContract.Events.ALL_DAY, 1);
			// All-day events are stored with the UTC zone to match the UTC midnight set by
			// validateAndSave; timed events use the device's default zone.
			values.put(CalendarContract.Events.EVENT_TIMEZONE, "UTC");
		} else {
			values.put(CalendarContract.Events.ALL_DAY, 0);
			values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone
					.getDefault().getID());
		}
		if (e.eventId < 0) {
			values.put(CalendarContract.Events.CALENDAR_ID, app.calendarId);
			Uri uri = getContentResolver().insert(
					CalendarContract.Events.CONTENT_URI, values);
			if (uri == null) {
				Toast.makeText(getApplicationContext(),
						getString(R.string.insert_err_msg), Toast.LENGTH_SHORT)
						.show();
			} else {
				setDisplayMode(DISPLAY_MODE_DAY);
				refreshCurrentDay();
				// A dialog already registered under this tag is reused instead of a new instance
				// being created.
				AdMessageDialog dialog = (AdMessageDialog) getFragmentManager()
						.findFragmentByTag("AD_MSG_DLG_INSERT_DONE");
				if (dialog == null) {
					dialog = AdMessageDialog.newInstance(
							0,
							getString(R.string.insert_msg),
							"YOUR_DIALOG_AD_UNIT_ID");
				}
				dialog.show(getFragmentManager(), "AD_MSG_DLG_INSERT_DONE");
			}
		} else {
			Uri eventUpdate = ContentUris.withAppendedId(
					CalendarContract.Events.CONTENT_URI, e.eventId);
			// The number of rows updated is formatted into the confirmation message; no check is
			// made for zero.
			int updateCount = getContentResolver().update(eventUpdate, values,
					null, null);
			setDisplayMode(DISPLAY_MODE_DAY);
			refreshCurrentDay();
			AdMessageDialog dialog = (AdMessageDialog) getFragmentManager()
					.findFragmentByTag("AD_MSG_DLG_UPDATE_DONE");
			if (dialog == null) {
				dialog = AdMessageDialog.newInstance(
						2,
						getString(R.string.update_msg, updateCount),
						"YOUR_DIALOG_AD_UNIT_ID");
			}
			dialog.show(getFragmentManager(), "AD_MSG_DLG_UPDATE_DONE");
		}
	}

	/**
	 * Same insert and update flow as saveToCalendarProvider, but with literal column names, a
	 * parsed events URI and support-library dialogs shown through the support fragment manager.
	 */
	private void saveToLegacyCalendar(ScheduleEvent e) {
		ContentValues values = new ContentValues();

		values.put("title", e.title);
		values.put("dtstart", e.startTime);
		values.put("dtend", e.endTime);
		if (e.allDay == 1) {
			values.put("allDay", 1);
			values.put("eventTimezone", "UTC");
		} else {
			values.put("allDay", 0);
			values.put("eventTimezone", TimeZone
					.getDefault().getID());
		}
		if (e.eventId < 0) {
			values.put("calendar_id", app.calendarId);

			Uri uri = getContentResolver().insert(
					Uri.parse("content://com.android.calendar/events"), values);

			if (uri == null) {
				Toast.makeText(getApplicationContext(),
						getString(R.string.insert_err_msg), Toast.LENGTH_SHORT)
						.show();
			} else {
				setDisplayMode(DISPLAY_MODE_DAY);
				refreshCurrentDay();
				AdMessageSupportDialog dialog = (AdMessageSupportDialog) getSupportFragmentManager()
						.findFragmentByTag("AD_MSG_DLG_INSERT_DONE");
				if (dialog == null) {
					dialog = AdMessageSupportDialog.newInstance(
							0,
							getString(R.string.insert_msg),
							"YOUR_DIALOG_AD_UNIT_ID");
				}
				dialog.show(getSupportFragmentManager(),
						"AD_MSG_DLG_INSERT_DONE");
			}
		} else {
			Uri eventUpdate = ContentUris.withAppendedId(
					Uri.parse("content://com.android.calendar/events"), e.eventId);
			int updateCount = getContentResolver().update(eventUpdate, values,
					null, null);
			setDisplayMode(DISPLAY_MODE_DAY);
			refreshCurrentDay();
			AdMessageSupportDialog dialog = (AdMessageSupportDialog) getSupportFragmentManager()
					.findFragmentByTag("AD_MSG_DLG_UPDATE_DONE");
			if (dialog == null) {
				dialog = AdMessageSupportDialog.newInstance(
						2,
						getString(R.string.update_msg, updateCount),
						"YOUR_DIALOG_AD_UNIT_ID");
			}
			dialog.show(getSupportFragmentManager(),
					"AD_MSG_DLG_UPDATE_DONE");
		}
	}

	/**
	 * Expects an event that already exists in the provider. In practice this is the draft in
	 * change mode, the only mode in which the delete button is visible.
	 */
	final void deleteEvent(ScheduleEvent e) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			deleteEventFromProvider(e);
		} else {
			deleteEventLegacy(e);
		}
	}

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	private void deleteEventFromProvider(ScheduleEvent e) {
		Uri eventUri = ContentUris.withAppendedId(
				CalendarContract.Events.CONTENT_URI, e.eventId);

		// The number of rows deleted goes into the confirmation message as returned, even when it
		// is zero.
		int deleteCount = getContentResolver().delete(eventUri, null, null);
		setDisplayMode(DISPLAY_MODE_DAY);
		refreshCurrentDay();
		AdMessageDialog dialog = (AdMessageDialog) getFragmentManager()
				.findFragmentByTag("AD_MSG_DLG_DELETE_DONE");
		if (dialog == null) {
			dialog = AdMessageDialog
					.newInstance(1,
							getString(R.string.delete_msg, deleteCount),
							"YOUR_DIALOG_AD_UNIT_ID");
		}
		dialog.show(getFragmentManager(), "AD_MSG_DLG_DELETE_DONE");
	}

	private void deleteEventLegacy(ScheduleEvent e) {
		Uri eventUri = ContentUris.withAppendedId(
				Uri.parse("content://com.android.calendar/events"), e.eventId);
		int deleteCount = getContentResolver().delete(eventUri, null, null);
		setDisplayMode(DISPLAY_MODE_DAY);
		refreshCurrentDay();
		AdMessageSupportDialog dialog = (AdMessageSupportDialog) getSupportFragmentManager()
				.findFragmentByTag("AD_MSG_DLG_DELETE_DONE");
		if (dialog == null) {
			dialog = AdMessageSupportDialog
					.newInstance(1,
							getString(R.string.delete_msg, deleteCount),
							"YOUR_DIALOG_AD_UNIT_ID");
		}
		dialog.show(getSupportFragmentManager(),
				"AD_MSG_DLG_DELETE_DONE");
	}

	/*
	 * Select a day, and sync days respectively.
	 */
	private void selectDay(Calendar c) {
		// The page index is computed from app.baseDate, and the pager is moved only when it is not
		// already on that page.
		int dposition = DayPagerAdapter.dayIndexOf(c, app.baseDate);
		if (dayPager.getCurrentItem() != dposition) {
			dayPager.setCurrentItem(dposition);
		}
	}

	/*
	 * Sync the title, the selected date and the week page with a day page.
	 */
	void updateDayPage(int position) {
		// instantiateItem returns the fragment at that position, creating it if needed. A page
		// whose date is still null changes nothing.
		DayPageFragment fragment = (DayPageFragment) dayAdapter.instantiateItem(
				dayPager, position);

		if (fragment.date != null) {
			updateTitle(fragment.date);

			// Only the year, month and day are replaced, so selectedDate keeps its own time
			// fields, and onStartTimeChanged adds slot offsets to that value.
			app.selectedDate.set(fragment.date.get(Calendar.YEAR),
					fragment.date.get(Calendar.MONTH),
					fragment.date.get(Calendar.DATE));

			syncWeekPager(fragment.date);
		}
	}

	/*
	 * Reload the selected day.
	 */
	final void refreshDayPage() {
		// Reloads the page the day pager shows now, after a schedule on it has been selected for
		// editing.
		int dposition = dayPager.getCurrentItem();

		DayPageFragment fragment = (DayPageFragment) dayAdapter.instantiateItem(
				dayPager, dposition);
		fragment.startLoader();
	}

	private void refreshCurrentDay() {
		// Used after provider writes and after returning from settings, so the day page shows the
		// changed events.
		int dposition = dayPager.getCurrentItem();

		DayPageFragment fragment = (DayPageFragment) dayAdapter.instantiateItem(
				dayPager, dposition);
		fragment.restartLoader();
	}

	void updateTitle(Calendar calendar) {
		// A null calendar is ignored, leaving the current title in place.
		if (calendar != null) {
			yearMonthText.setText(formatMonthYear(calendar));
		}
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public void onScheduleSelected(ScheduleEvent data) {
		// Selections are accepted only in day mode, so taps during an edit are ignored until it is
		// saved or cancelled. The copy keeps edits from changing the listed event's object.
		if (displayMode == DISPLAY_MODE_DAY) {
			scheduleData = data.copy();
			setDisplayMode(DISPLAY_MODE_EDIT_CHANGE);
			refreshDayPage();
		}
	}

	private void syncWeekPager(Calendar calendar) {
		// If the week already shown contains the date, only a change of weekday refreshes its
		// selection and reselects the day. Otherwise the shared static selectedDay is set before
		// paging, so that the new week page shows the day as selected.
		WeekPosition wp = WeekPagerAdapter.weekPositionOf(calendar, app.weekBaseDate);
		if (weekPager.getCurrentItem() == wp.week) {
			if (WeekPageFragment.selectedDay != wp.dayOfWeek) {
				WeekPageFragment.selectedDay = wp.dayOfWeek;
				WeekPageFragment fw = (WeekPageFragment) weekAdapter
						.instantiateItem(weekPager, wp.week);
				fw.refreshSelection();
				onWeekDaySelected(wp.week, calendar);
			}
		} else {
			WeekPageFragment.selectedDay = wp.dayOfWeek;
			weekPager.setCurrentItem(wp.week);
		}
	}

	/*
	 * Select a day in week.
	 */
	void refreshWeekPage(int wposition) {
		// invalid position, ignore it.
		if (wposition < 0) {
			return;
		}

		// Refreshes the week page's selection, then moves the day pager to the date that page
		// reports as selected.
		WeekPageFragment fragment = (WeekPageFragment) weekAdapter
				.instantiateItem(weekPager, wposition);
		fragment.refreshSelection();
		selectDay(fragment.getSelectedDate());
	}

	@Override
	public void onWeekDaySelected(int wposition, Calendar cal) {
		// The day pager is moved first, and then the neighbouring week pages are refreshed. With
		// wposition 0 the previous page is position -1; any exception from either neighbour is
		// printed and skipped, so the selection still stands.
		selectDay(cal);

		// Refresh next page, because currently it is not
		// selected
		try {
			WeekPageFragment fn = (WeekPageFragment) weekAdapter
					.instantiateItem(weekPager, wposition + 1);
			fn.refreshSelection();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Refresh previous page, because currently it is not
		// selected
		try {
			WeekPageFragment fp = (WeekPageFragment) weekAdapter
					.instantiateItem(weekPager, wposition - 1);
			fp.refreshSelection();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCalendarSelected(Calendar cal) {
		// A date chosen in the month view goes through the same week sync as a day page change.
		syncWeekPager(cal);
	}

	@SuppressLint("SimpleDateFormat")
	void refreshMonthPage(int position) {
		// Only positions 0 to 199 are valid; anything outside that range is ignored.
		if (position < 0 || position >= PAGER_BASE * 2) {
			return;
		}

		MonthPageFragment fragment = (MonthPageFragment) monthAdapter
				.instantiateItem(monthPager, position);
		fragment.monthView.refresh();

		// The title follows the month page's own date, computed from its position relative to
		// app.baseDate, not app.selectedDate.
		Calendar c = MonthPagerAdapter.monthCalendar(position, app.baseDate);
		yearMonthText.setText(formatMonthYear(c));
	}

	@SuppressLint("SimpleDateFormat")
	public String formatMonthYear(Calendar c) {
		String fmt = getString(R.string.format_month_year);
		return (new SimpleDateFormat(fmt)).format(c.getTime());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The result code is not checked, so both accepting and backing out of settings reload the
		// calendars.
		if (requestCode == REQUEST_SETTING) {
			app.refreshCalendars();
			refreshCurrentDay();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	final void showMemoDialog() {
		// Inflating with a null root is fine here, because the dialog sets the view's layout
		// itself.
		View view = LayoutInflater.from(this)
				.inflate(R.layout.dialog_memo, null);

		EditText editText = (EditText) view.findViewById(R.id.editMemo);
		// scheduleData.title must be non-null here. The pattern strips a leading bracket up to its
		// first ']', so "[Date:] lunch [x]" leaves " lunch [x]".
		editText.setText(scheduleData.title.replaceFirst("^\\[.*?\\]", ""));

		AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle(R.string.mdlg_title)
				.setView(view)
				.setPositiveButton(R.string.mdlg_ok, new AddNoteDialogClickListener(this, editText))
				.setNegativeButton(R.string.mdlg_cancel, new NoOpDialogClickListener(this))
				.create();
		// The focus listener needs the dialog, so it is attached after create() and before show().
		editText.setOnFocusChangeListener(new SoftInputFocusListener(this, dialog));
		dialog.show();
	}

	@SuppressLint("SimpleDateFormat")
	final void showStartTimePicker() {
		// The clone keeps the picker's defaults from changing app.selectedDate. A start of 0 or
		// less counts as unset, so the picker opens at the selected date's time.
		Calendar cal = (Calendar) app.selectedDate.clone();
		if (scheduleData.startTime > 0) {
			cal.setTimeInMillis(scheduleData.startTime);
		}

		int hour = cal.get(Calendar.HOUR_OF_DAY);
		int min = cal.get(Calendar.MINUTE);

		String fmt = getString(R.string.format_day_month_year);
		String date = (new SimpleDateFormat(fmt)).format(cal.getTime());

		// The picker uses the 24-hour format, and its title is the day being edited, formatted
		// with the day-month-year pattern.
		timePicker = new TimePickerDialog(this,
                    R.style.Theme_Sherlock_Light_Dialog, startTimeSetListener, hour, min,
				true);
		timePicker.setTitle(date);
		timePicker.show();
	}

	@SuppressLint("SimpleDateFormat")
	final void showEndTimePicker() {
		// As with the start picker, the end time seeds the picker only when it is positive;
		// otherwise the selected date's time is used.
		Calendar cal = (Calendar) app.selectedDate.clone();

		if (scheduleData.endTime > 0) {
			cal.setTimeInMillis(scheduleData.endTime);
		}

		int hour = cal.get(Calendar.HOUR_OF_DAY);
		int min = cal.get(Calendar.MINUTE);

		String fmt = getString(R.string.format_day_month_year);
		String date = (new SimpleDateFormat(fmt)).format(cal.getTime());

		// The end picker reports through endTimeSetListener and, unlike the start picker, uses the
		// default dialog theme.
		timePicker = new TimePickerDialog(this,
			endTimeSetListener, hour, min,
			true);
		timePicker.setTitle(date);
		timePicker.show();
	}
}
