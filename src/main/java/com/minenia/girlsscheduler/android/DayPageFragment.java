/*
 * Shows one day's calendar event instances in a list, queried from the calendar content provider
 * through loader 0. onCreate reads the page index, picks the query columns by SDK level and
 * derives date from app.baseDate. onActivityCreated binds every cursor column to the same
 * ScheduleTimeLineView through setViewValue and starts the loader. onCreateLoader builds a one-day
 * instances query, with an optional calendar filter. The load callbacks then swap cursors into the
 * adapter.
 */
package com.minenia.girlsscheduler.android;

import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.SimpleCursorAdapter;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.View;

import com.actionbarsherlock.app.SherlockListFragment;

import java.util.Calendar;

public class DayPageFragment extends SherlockListFragment implements
			LoaderManager.LoaderCallbacks, SimpleCursorAdapter.ViewBinder
{
	/**
	 * Position of this page in the day pager; DayPagerAdapter.CUR_D is the page for app.baseDate
	 * itself.
	 */
	private int dayNum;	
	private QuickSchedulerApp app;
	private String[] projection;
	/**
	 * The day this page lists, set in onCreate; it feeds the loader query and is passed to each
	 * row's end time.
	 */
	public Calendar date;
	SimpleCursorAdapter cursorAdapter;

	@Override
	public void onLoadFinished(Loader loader, Object data) {
		this.setCursor(loader, (Cursor) data);	
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState)
    {
		super.onCreate(savedInstanceState);
		// A fragment built without arguments falls back to CUR_D, which makes date equal to
		// app.baseDate.
		if (getArguments() != null) {
			dayNum = getArguments().getInt("day_num");
		}
		else{
			dayNum = DayPagerAdapter.CUR_D;
		}
		app=(QuickSchedulerApp) getSherlockActivity().getApplication();
		// Runs initCalendar when app.calendar is still null, before setDate below reads
		// app.baseDate.
		if(app.calendar == null)
			app.initCalendar(null);
		// Both branches ask for the same eight columns in the same order, by CalendarContract
		// constants on API 14+ and by literal names before that. setViewValue switches on the
		// column position, so this order must not change.
		if (Build.VERSION.SDK_INT>=14){
			projection = new String[] {"_id", CalendarContract.Instances.EVENT_ID,
					CalendarContract.Instances.BEGIN,
					CalendarContract.Instances.END,
					CalendarContract.Instances.ALL_DAY,
					CalendarContract.Instances.TITLE,
					CalendarContract.Instances.CALENDAR_COLOR,
					CalendarContract.Instances.CALENDAR_ID,
					};
		}
		else{
			projection = new String[] {"_id", CalendarContract.Instances.EVENT_ID,
					CalendarContract.Instances.BEGIN,
					"end", //Instances.END
					"allDay", //Instances.ALL_DAY
					"title", //Instances.TITLE
					"color", //Instances.CALENDAR_COLOR
					"calendar_id" //Instances.CALENDAR_ID
					};
		}
		this.setDate(dayNum);
	}	
	
	@Override
	 public void onActivityCreated(Bundle savedInstanceState)
	    {
	        super.onActivityCreated(savedInstanceState);
	 
	        // Give some text to display if there is no data.
	        setEmptyText(getString(R.string.no_events));
	 
	        // Create an empty adapter we will use to display the loaded data.
	        cursorAdapter = new SimpleCursorAdapter(getSherlockActivity(),
	                R.layout.schedule_item, null,
	                projection,
	                // the XML ids for the elements to bind the content to
	                new int[]{R.id.scTimeLine,R.id.scTimeLine,R.id.scTimeLine,
	                		R.id.scTimeLine,R.id.scTimeLine, R.id.scTimeLine
	                		, R.id.scTimeLine, R.id.scTimeLine,}, 0);
	        // Routes each column binding through setViewValue, which returns true for indexes 0 to
	        // 7.
	        cursorAdapter.setViewBinder(this);
	        setListAdapter(cursorAdapter);
	 
	        // Prepare the loader.  Either re-connect with an existing one,
	        // or start a new one.
	        getLoaderManager().initLoader(0, null, this);
	 }	
	
	public static DayPageFragment newInstance(int position) {
		DayPageFragment f = new DayPageFragment();
        Bundle args = new Bundle();
        args.putInt("day_num", position);
        f.setArguments(args);
        return f;
    }
	
	/**
	 * The date is a clone, so app.baseDate is not moved. For example, num = CUR_D + 2 gives
	 * baseDate plus two days, and num = CUR_D - 1 gives the day before.
	 */
	public void setDate(int num)
	{
		date=(Calendar) app.baseDate.clone();
		date.add(Calendar.DATE, num-DayPagerAdapter.CUR_D);
	}
	
	@Override
	public Loader onCreateLoader(int id, Bundle args) {
		// Builds midnight UTC of date's day, month and year and takes its Julian day. Time and
		// Calendar both count months from 0, so the month passes through unchanged.
		Time t = new Time("UTC");
		t.set(date.get(Calendar.DAY_OF_MONTH), date.get(Calendar.MONTH), date.get(Calendar.YEAR));
		t.allDay = true;
		t.hour = 0;
		t.minute = 0;
		t.second = 0;
		// startDay and endDay are the same Julian day J, so the path ends in J/J and the query
		// covers that single day.
		final int startDay = Time.getJulianDay(t.toMillis(true), 0);
		final int endDay = Time.getJulianDay(t.toMillis(true), 0);

		if(Build.VERSION.SDK_INT>=14)
		{
			Uri uri = buildUri(startDay, endDay, CalendarContract.Instances.CONTENT_BY_DAY_URI); //需要SDK level 14
			
			String whereClosure=null;		
			// An empty filter queries all calendars. Otherwise the filter written by
			// SettingShowCalendarActivity is placed in the IN list; for example, "3 ,7 " gives
			// "calendar_id IN (3 ,7 )".
			if (TextUtils.isEmpty(app.calendarFilter))
			{
				whereClosure=null;
			}
			else
			{
				whereClosure=CalendarContract.Instances.CALENDAR_ID+" IN ("+app.calendarFilter+")";
			}
			// Rows are sorted by start time, then longer events first for equal starts, then by
			// title.
			return new CursorLoader(getActivity(), uri, projection,
					whereClosure,
					null,//selectionArgs,
					CalendarContract.Instances.BEGIN + " ASC, " + CalendarContract.Instances.END + " DESC, " + CalendarContract.Instances.TITLE
							+ " ASC");
		}
		else
		{
			// Before API 14 the instances URI and column names are given as literals, with the
			// same filter and sort as above.
			Uri uri = buildUri(startDay, endDay, Uri.parse("content://com.android.calendar/instances/whenbyday")); //舊版的calendar不需要SDK level 14
			
			String whereClosure=null;		
			if (TextUtils.isEmpty(app.calendarFilter))
			{
				whereClosure=null;
			}
			else
			{
				whereClosure="calendar_id IN ("+app.calendarFilter+")";
			}
			return new CursorLoader(getActivity(), uri, projection,
					whereClosure,
					null,//selectionArgs,
					CalendarContract.Instances.BEGIN + " ASC, " + "end" + " DESC, " + "title"
							+ " ASC");			
		}
	}
	
	public void startLoader()
	{
		// initLoader reuses an existing loader with id 0. restartLoader discards it and queries
		// again.
		getLoaderManager().initLoader(0, null, this);		
	}
	
	/**
	 * Discards loader 0 so that onCreateLoader runs again, which picks up a changed date or
	 * app.calendarFilter.
	 */
	public void restartLoader()
	{
		getLoaderManager().restartLoader(0, null, this);
	}
	
	public void setCursor(Loader loader, Cursor cursor)
	{
		// swapCursor does not close the previous cursor; the CursorLoader closes the cursors it
		// delivers.
		cursorAdapter.swapCursor(cursor);
	}

	@Override
	public void onLoaderReset(Loader loader) {
		// Drops the adapter's reference before the loader closes the cursor.
		cursorAdapter.swapCursor(null);
	}
	
	
	
	@Override
	public boolean setViewValue(View v, Cursor cursor, int columnIndex) {
		   // columnIndex follows the projection order. Numeric columns are read as strings and
		   // parsed, so they must hold numbers. Returning false for any other index leaves that
		   // binding to the adapter.
		   switch(columnIndex){
		       case 0: //_ID
		    	   long cpId=Long.parseLong(cursor.getString(columnIndex));
		    	   ((ScheduleTimeLineView)v).setCpId(cpId);
		    	   return true;
		       case 1: //EVENT_ID
		    	   long eventId=Long.parseLong(cursor.getString(columnIndex));
		    	   ((ScheduleTimeLineView)v).setEventId(eventId);
		    	   return true;
		       case 2: //Instances.BEGIN
		    	   long startTime=Long.parseLong(cursor.getString(columnIndex));
		    	   ((ScheduleTimeLineView)v).setStartTime(startTime);
		    	   return true;
		       case 3: //Instances.END
		    	   long endTime=Long.parseLong(cursor.getString(columnIndex));
			       ((ScheduleTimeLineView)v).setEndTime(endTime, this.date);
		    	   return true;
		       case 4: //Instances.ALL_DAY
		    	   int allDay=Integer.parseInt(cursor.getString(columnIndex));
		    	   ((ScheduleTimeLineView)v).setAllDay(allDay);
		    	   return true;
		       case 5: //Instances.TITLE
			       String title=cursor.getString(columnIndex);
			       ((ScheduleTimeLineView)v).setTitle(title);
		    	   return true;
		       case 6: //Instances.COLOR
		    	   int color=Integer.parseInt(cursor.getString(columnIndex));
		    	   ((ScheduleTimeLineView)v).setColor(color);
		    	   return true;		    	   
		       case 7: //CALENDAR_ID
		    	   long calendarId=Long.parseLong(cursor.getString(columnIndex));
		    	   ((ScheduleTimeLineView)v).setCalendarId(calendarId, app.displayFlags);
		    	   return true;
		       default: break;
		   }
		   return false;	    	      		
	}
	
	/**
	 * Appends "startDay/endDay" as two path segments to the given base URI.
	 */
	private Uri buildUri(int startDay, int endDay, Uri pathUri) {
		return Uri.withAppendedPath(pathUri, startDay + "/" + endDay);
	}
}
