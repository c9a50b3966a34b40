/*
 * Pager adapter for 200 month pages, where page CUR_M = 100 holds the base date's month.
 */
package com.minenia.girlsscheduler.android;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.Calendar;

public class MonthPagerAdapter extends FragmentStatePagerAdapter 
{	
	public MonthPagerAdapter(FragmentManager fm) {
		super(fm);		
	}

	@Override
	public Fragment getItem(int i) {
		return MonthPageFragment.newInstance(i);
	}

	@Override
	public int getCount() {
		return PAGES;
	}
	
	/**
	 * Counts months as year * 12 + month and returns the difference shifted to page numbers. For
	 * example, March of year Y+1 against January of year Y gives 12 + 2 = 14, which is page 114.
	 */
	static public int monthsBetween(Calendar a, Calendar b){
		long monthA =(a.get(Calendar.YEAR)-1)*12+a.get(Calendar.MONTH);
		long monthB =(b.get(Calendar.YEAR)-1)*12+b.get(Calendar.MONTH);
		int delta = (int) (monthA-monthB);
		return delta + CUR_M;	
	}
	
	/**
	 * Clones baseDate so that the caller's Calendar is left untouched.
	 */
	static public Calendar monthCalendar(int monthNum, Calendar baseDate){		
		Calendar baseCal=(Calendar)baseDate.clone();
		baseCal.add(Calendar.MONTH, monthNum-CUR_M);
		return baseCal;
	}	
	
	static public final int PAGES=200;
	static public final int CUR_M=100;	
}
