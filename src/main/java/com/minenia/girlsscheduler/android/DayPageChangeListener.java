/*
 * Lets the day ViewPager drive MainActivity: each newly selected position goes straight to
 * updateDayPage, while scroll offsets and drag-state changes are dropped, so the page is updated
 * once per selection, never per scroll frame.
 */
package com.minenia.girlsscheduler.android;

import android.support.v4.view.ViewPager;

class DayPageChangeListener implements ViewPager.OnPageChangeListener {
    final MainActivity activity;

    DayPageChangeListener(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * The one-position callback refreshes the day page; the other callbacks do nothing.
     */
    @Override
    public void onPageSelected(int position) {
        activity.updateDayPage(position);
    }

    @Override
    public void onPageScrolled(int i, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
