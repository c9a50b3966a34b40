package com.minenia.girlsscheduler.android;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.Calendar;

public class WeekPagerAdapter extends FragmentStatePagerAdapter {	
	public WeekPagerAdapter(FragmentManager fm) {
		super(fm);
		// Resetting to -1 makes the first page shown select the weekday of app.calendar.
		WeekPageFragment.selectedDay=-1;
	}

	@Override
	public Fragment getItem(int i) {
		return WeekPageFragment.newInstance(i);
	}

	@Override
	public int getCount() {
		return PAGES;
	}
	
	static public WeekPosition weekPositionOf(Calendar a, Calendar base){
		WeekPosition pos=new WeekPosition();
		if (a==null){
			// A null date maps to the base week and its first day.
			pos.week=CUR_W;
			pos.dayOfWeek=1;
		}
		else{
			// floor rounds negative offsets down, so -1.5 days gives -2.
			// Counted in local days as the day pages are, so a daylight-saving change doesn't cost one.
			long days=DayPagerAdapter.dayIndexOf(a, base)-DayPagerAdapter.CUR_D;
			int weeks=(int) (days/7);
			int r=(int) (days%7);
			// Java % keeps the dividend's sign. For -3 days, weeks 0 and r -3 become weeks -1 and
			// r 4, giving dayOfWeek 5.
			if (r<0){
				weeks=weeks-1;
				r=r+7;
			}
			pos.week=weeks+CUR_W;
			pos.dayOfWeek=r+1;
		}
		return pos;
	}
	
	static public final int PAGES=1000;
	static public final int CUR_W=500;
}
