/*
 * One page of the month pager. It turns its page index into a month relative to app.baseDate and
 * shows that month in a CalendarMonthView. onAttach runs before onCreateView and keeps the hosting
 * activity as the CalendarSelectionListener, which onCreateView passes to the month view before
 * setting its month.
 */
package com.minenia.girlsscheduler.android;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragment;

import java.util.Calendar;

public class MonthPageFragment extends SherlockFragment {
	private int monthNum;
	private QuickSchedulerApp app;
	public CalendarMonthView monthView;
	private CalendarSelectionListener listener;
	
	@Override
    public void onCreate(Bundle savedInstanceState)
    {
		super.onCreate(savedInstanceState);
		// Without arguments the page shows CUR_M, the month of app.baseDate.
		if (getArguments() != null) {
			monthNum = getArguments().getInt("month_num");
		}
		else{
			monthNum = MonthPagerAdapter.CUR_M;
		}
		app=(QuickSchedulerApp) getActivity().getApplication();
		if(app.calendar == null)
			app.initCalendar(null);
	}	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.pager_month, container, false);       
		monthView=(CalendarMonthView) v.findViewById(R.id.CalView1);
		monthView.setOnCalendarSelectionListener(listener);
		showMonth(monthNum);       		  
        return v;
    }
	
	public static MonthPageFragment newInstance(int position) {
		MonthPageFragment f = new MonthPageFragment();
        Bundle args = new Bundle();
        args.putInt("month_num", position);
        f.setArguments(args);
        return f;
    }
	
	@Override
	public void onAttach(Activity activity){
		super.onAttach(activity);
		// The hosting activity must implement CalendarSelectionListener; otherwise this cast
		// throws ClassCastException.
		listener=(CalendarSelectionListener)activity;
	}
	
	private void showMonth(int monthNum) 
	{		
		// For example, monthNum = CUR_M + 1 gives the month after app.baseDate, and only its year
		// and month reach the view.
		Calendar baseCal=MonthPagerAdapter.monthCalendar(monthNum, app.baseDate);
		monthView.setMonth(baseCal.get(Calendar.YEAR), baseCal.get(Calendar.MONTH));
	}
}
