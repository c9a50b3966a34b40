/*
 * Lets the user choose which device calendars supply the day pages' events. Each onResume queries
 * the calendar provider and fills three parallel arrays indexed by list row: ids, labels and
 * checked flags. It then shows them in a multiple-choice list. The checked flags come from the
 * preference "setting_show_calendar", a string of ",id " entries. saveSelection writes the checked
 * ids back in that same format and sets app.calendarFilter for the day queries.
 */
package com.minenia.girlsscheduler.android;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.util.SparseBooleanArray;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;

public class SettingShowCalendarActivity extends SherlockActivity {	
	/**
	 * calendarNames, calendarIds and checkedStates always have the same length, and position i in
	 * each one describes list row i.
	 */
	private String[] calendarNames;
	private Long[] calendarIds;
	private Boolean[] checkedStates;
	private ListView calendarList;
	private Button okButton, cancelButton;
	private QuickSchedulerApp app;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_show_calendar);		
		calendarList=(ListView) findViewById(R.id.listCalendars);
		calendarList.setItemsCanFocus(false);
		calendarList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		TextView emptyView=(TextView) findViewById(R.id.txtNoCalendar);
		calendarList.setEmptyView(emptyView);
		
		okButton=(Button) findViewById(R.id.ok_btn);
		okButton.setOnClickListener(new ShowCalendarOkListener(this));
		cancelButton=(Button) findViewById(R.id.cancel_btn);
		cancelButton.setOnClickListener(new ShowCalendarCancelListener(this));
		
		app = (QuickSchedulerApp)getApplication();
		if (app.calendar==null){
			app.initCalendar(null);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();		
		// Reloading here rebuilds the list and its checks from the saved preference each time the
		// activity returns to the front.
		loadCalendars();		
	}

	private void loadCalendars() {
		Cursor cur;
		if (Build.VERSION.SDK_INT>=14){
			cur = queryCalendarsApi14(getApplicationContext());
		}
		else{
			cur = queryCalendarsLegacy(getApplicationContext());
		}

		// moveToFirst is false for an empty cursor. The read methods use do-while loops, so they
		// need a current row on entry.
		if (cur != null && cur.moveToFirst()) {
			int count=cur.getCount();
			calendarIds = new Long[count];
			calendarNames=new String[count];
			checkedStates=new Boolean[count];
			if (Build.VERSION.SDK_INT>=14){
				readCalendarsApi14(cur);
			}
			else{
				readCalendarsLegacy(cur);
			}
		}
		else {
			// No calendars: show the empty view instead of failing on missing arrays
			calendarIds = new Long[0];
			calendarNames=new String[0];
			checkedStates=new Boolean[0];
		}
		if (cur != null){
			cur.close();
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_multiple_choice,
                calendarNames);
		calendarList.setAdapter(adapter);
		
		// The adapter was built from calendarNames, so this count matches checkedStates.length.
		int cnt=calendarList.getCount();
		for(int i=0; i<cnt; i++)
		{
			calendarList.setItemChecked(i, checkedStates[i]);
		}
	}

	@TargetApi(14)
	private void readCalendarsApi14(Cursor cur) {
		int i=0;
		String calIds=app.preferences.getString("setting_show_calendar", "");
		do{		    		    	
			calendarIds[i]=cur.getLong(cur.getColumnIndex(CalendarContract.Calendars._ID));
			// The label is the display name, a newline, then the account name in parentheses.
			calendarNames[i] = cur.getString(cur.getColumnIndex(
				      CalendarContract.Calendars.CALENDAR_DISPLAY_NAME))
					  +"\n("
				      +cur.getString(cur.getColumnIndex(
				      CalendarContract.Calendars.ACCOUNT_NAME))
				      +")";
			// Matching on ",id " with both delimiters keeps id 1 from matching inside ",12 ". For
			// example, with ",3 ,12 " id 12 is checked and id 1 is not.
			checkedStates[i]=calIds.indexOf(String.valueOf(","+calendarIds[i]+" "))>=0;
			
			i++;
		}
		while (cur.moveToNext());
	}

	private void readCalendarsLegacy(Cursor cur) {
		int i=0;		
		String calIds=app.preferences.getString("setting_show_calendar", "");
		do{		    		    	
			calendarIds[i]=cur.getLong(cur.getColumnIndex("_id"));
			calendarNames[i] = cur.getString(cur.getColumnIndex(
				      "displayName"))
					  +"\n("
				      +cur.getString(cur.getColumnIndex(
				      "_sync_account"))
				      +")";
			checkedStates[i]=calIds.indexOf(String.valueOf(","+calendarIds[i]+" "))>=0;
			
			i++;
		}
		while (cur.moveToNext());
	}

	@TargetApi(14)
	static Cursor queryCalendarsApi14(Context context) {			
		  Uri uri = CalendarContract.Calendars.CONTENT_URI;   	   	 
		  // The computed "primary" column is true when the account name equals the owner account.
		  // The sort groups calendars by account, puts primary calendars first and then orders by
		  // name without regard to case.
		  String[] projection = new String[] {
		    CalendarContract.Calendars._ID,
		    CalendarContract.Calendars.ACCOUNT_NAME,		    
		    CalendarContract.Calendars.CALENDAR_DISPLAY_NAME,
		    "(" + CalendarContract.Calendars.ACCOUNT_NAME + "="
		      + CalendarContract.Calendars.OWNER_ACCOUNT + ") AS \"primary\""};
		  // Submit the query
		  return context.getContentResolver().query(uri, projection, null, null,
		      "account_name DESC,\"primary\" DESC,calendar_displayName COLLATE NOCASE");
	}
	
	private static Cursor queryCalendarsLegacy(Context context) {		
		  Uri uri = Uri.parse("content://com.android.calendar/calendars");		  
		  String[] projection = new String[] {
		    "_id",
		    "_sync_account",		    
		    "displayName",
		    "(" + "_sync_account" + "="
		      + "ownerAccount" + ") AS \"primary\""};
		  // Submit the query
		  return context.getContentResolver().query(uri, projection, null, null,
		      "_sync_account DESC,\"primary\" DESC,displayName COLLATE NOCASE");
	}
	
	final void saveSelection() {
		SparseBooleanArray checked = calendarList.getCheckedItemPositions();
		DebugLog.log("Checked", checked.size());
		
		// The list keeps unchecked rows in the map as false, so a choice needs a true entry.
		if (checked==null || checked.indexOfValue(true)<0)
		{
			Toast.makeText(getApplicationContext(), 
					R.string.setting_show_calendar_no_select, 
					Toast.LENGTH_SHORT).show();
		}
		else
		{
			String calIds="";
			// Builds one ",id " entry for each checked position; for example, rows 0 and 2 with
			// ids 3 and 7 give ",3 ,7 ".
			for(int i=0; i<checked.size(); i++)
			{
			    if (checked.valueAt(i))
			    {
			    	int position=checked.keyAt(i);
			    	calIds+=","+calendarIds[position]+" ";
			    }				    
			}
			
			SharedPreferences.Editor editor = app.preferences.edit();
			editor.putString("setting_show_calendar", calIds);
			editor.commit();
			
			// An empty filter puts no restriction on the day queries.
			if (calIds.length()<2){
				app.calendarFilter="";
			}
			else{
				// Drops the leading comma, so ",3 ,7 " becomes "3 ,7 ", ready for the IN list in
				// DayPageFragment.
				app.calendarFilter=calIds.substring(1);
			}
			
			// The activity closes only after a save. With nothing checked it stays open and shows
			// the toast instead.
			finish();
		}					
	}	
}
