package com.minenia.girlsscheduler.android;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.Calendar;

public class DayPagerAdapter extends FragmentStatePagerAdapter {
	public DayPagerAdapter(FragmentManager fm) {
		super(fm);		
	}
	
	@Override
	public Fragment getItem(int i) {
		return DayPageFragment.newInstance(i);
	}

	@Override
	public int getCount() {
		return PAGES;
	}
	
	/**
	 * A null date maps to the base page. For example, two days after base gives 3502. floor makes
	 * any part-day before base count as the previous day.
	 */
	static public int dayIndexOf(Calendar a, Calendar base){
		if (a==null){
			return CUR_D;
		}
		// The offsets count the gap in local clock time, so a daylight-saving change between
		// the dates doesn't cost a day.
		long days=(long) Math.floor((double)(a.getTimeInMillis()+a.get(Calendar.ZONE_OFFSET)+a.get(Calendar.DST_OFFSET)-base.getTimeInMillis()-base.get(Calendar.ZONE_OFFSET)-base.get(Calendar.DST_OFFSET))/(1000*60*60*24));
		return (int) (days+CUR_D);
	}
	
	static public final int PAGES=7000;
	/**
	 * The base day is page 3500, so 3500 days are reachable before it and 3499 after it.
	 */
	static public final int CUR_D=PAGES/2;		
	static public boolean dayViewEnabled=false;
}
