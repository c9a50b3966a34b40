/*
 * Result of WeekPagerAdapter.weekPositionOf: a week page index and a 1-based day within that week.
 */
package com.minenia.girlsscheduler.android;

public class WeekPosition {
	public int week=0;
	public int dayOfWeek=0;
}
