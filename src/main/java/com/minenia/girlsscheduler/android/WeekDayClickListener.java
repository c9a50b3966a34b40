/*
 * Handles a tap on a week page's day button. It stores the 1-based button position as the shared
 * selected day and gives the button's Calendar tag to the listener.
 */
package com.minenia.girlsscheduler.android;

import android.view.View;

import java.util.Calendar;

class WeekDayClickListener implements View.OnClickListener {
	final WeekPageFragment weekFragment;
	private final int dayIndex;	
	
	WeekDayClickListener(WeekPageFragment w, int d)
	{
		weekFragment=w;
		dayIndex=d;		
	}
	
	@Override
	public void onClick(View v) {		
		WeekPageFragment.selectedDay=weekFragment.selectDay(dayIndex);
		if (weekFragment.listener!=null)
			weekFragment.listener.onWeekDaySelected(weekFragment.weekNum, (Calendar) v.getTag());
	}
	
}
