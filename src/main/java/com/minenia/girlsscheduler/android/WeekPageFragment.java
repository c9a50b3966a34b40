/*
 * One page of the week pager, with seven toggle buttons for consecutive days starting (weekNum -
 * CUR_W) weeks from app.weekBaseDate. Each button's tag holds its day's Calendar. The static
 * selectedDay is shared by every page, so a choice made on one page is reapplied wherever
 * selectDay runs next: at view creation, in refreshSelection or on a click through
 * WeekDayClickListener.
 */
package com.minenia.girlsscheduler.android;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ToggleButton;

import com.actionbarsherlock.app.SherlockFragment;

import java.util.Calendar;

public class WeekPageFragment extends SherlockFragment {
	int weekNum;
	private Calendar weekStart;
	private QuickSchedulerApp app;
	/**
	 * Button position 1 to 7, or 0 for none. A negative value means "use app.calendar's weekday"
	 * and is replaced on the next selectDay.
	 */
	public static int selectedDay;
	protected WeekSelectionListener listener = null;
	private ToggleButton[] dayButtons=new ToggleButton[7];	
	
	@Override
    public void onCreate(Bundle savedInstanceState)
    {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			weekNum = getArguments().getInt("week_num");
		}
		else{
			weekNum = WeekPagerAdapter.CUR_W;
		}
		app = (QuickSchedulerApp)getSherlockActivity().getApplication();
		if(app.calendar == null)
			app.initCalendar(null);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.pager_week, container, false);
		dayButtons[0]=(ToggleButton)v.findViewById(R.id.toggleButton1);
		dayButtons[1]=(ToggleButton)v.findViewById(R.id.toggleButton2);
		dayButtons[2]=(ToggleButton)v.findViewById(R.id.toggleButton3);
		dayButtons[3]=(ToggleButton)v.findViewById(R.id.toggleButton4);
		dayButtons[4]=(ToggleButton)v.findViewById(R.id.toggleButton5);
		dayButtons[5]=(ToggleButton)v.findViewById(R.id.toggleButton6);
		dayButtons[6]=(ToggleButton)v.findViewById(R.id.toggleButton7);
		
		for(int d=0; d<7; d++)
		{
			// Passing d + 1 makes the listener's index 1-based, like selectedDay.
			dayButtons[d].setOnClickListener(new WeekDayClickListener(this, d+1));		
		}
		
		setupDays(weekNum);
		
		// This must come after the buttons are looked up, because selectDay sets the check state
		// of all seven.
		selectedDay=this.selectDay(selectedDay);
		return v;
  }
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The listener stays null when the activity does not implement WeekSelectionListener, and
		// WeekDayClickListener checks for that.
		if (activity instanceof WeekSelectionListener) {
			listener=(WeekSelectionListener)activity;
		}
	}
	
	public static WeekPageFragment newInstance(int position) {
		WeekPageFragment f = new WeekPageFragment();
        Bundle args = new Bundle();
        args.putInt("week_num", position);
        f.setArguments(args);
        return f;
    }
	
	private void setupDays(int weekNum) {
		String[] wdays=getResources().getStringArray(R.array.weekdays);
		String wday;
		String date;
		int i;
		Calendar cal;
		weekStart=(Calendar) app.weekBaseDate.clone();
		// For example, weekNum = CUR_W - 1 starts seven days before app.weekBaseDate.
		weekStart.add(Calendar.DATE, (weekNum-WeekPagerAdapter.CUR_W)*7);
		for(int d=0; d<7; d++)
		{
			cal=(Calendar) weekStart.clone();
			cal.add(Calendar.DATE, d);
			i=cal.get(Calendar.DAY_OF_MONTH);
			// The first day of a month gets a month prefix, with the 0-based month plus one, such
			// as "5/ 1"; other days show only the day number.
			if (i==1){
				date=String.valueOf(cal.get(Calendar.MONTH)+1)+"/ "+String.valueOf(i);
			}
			else{
				date=String.valueOf(i);
			}
			// DAY_OF_WEEK runs from 1 (Sunday) to 7, so the weekdays array must list seven names
			// starting with Sunday.
			wday=wdays[cal.get(Calendar.DAY_OF_WEEK)-1];			
			dayButtons[d].setTextOff(date+"\n"+wday);
			dayButtons[d].setTextOn(date+"\n"+wday);
			dayButtons[d].setTag(cal);
		}
	}
	
	public void refreshSelection(){
		selectedDay=this.selectDay(selectedDay);
	}
	
	/**
	 * Checks at most one button and returns the resolved value. A negative day takes
	 * app.calendar's DAY_OF_WEEK (1 to 7), anything above 7 becomes 0, and 0 clears every button.
	 */
	final int selectDay(int day){				
		boolean[] datesOn={false,false,false,false,false,false,false};
		if (day<0)
		{
			day=app.calendar.get(Calendar.DAY_OF_WEEK);			
		}
		if (day>7){
			day=0;
		}
		if (day>0 && day<8){
			datesOn[day-1]=true;
		}
		for(int d=0; d<7; d++)
		{
			dayButtons[d].setChecked(datesOn[d]);
		}
		return day;
	}
	
	public Calendar getSelectedDate(){
		// Returns null while no button is selected (selectedDay below 1); otherwise it returns the
		// chosen button's Calendar tag.
		return selectedDay<1 ? null : (Calendar) dayButtons[selectedDay-1].getTag();
	}
}
