package com.minenia.girlsscheduler.android;

import android.support.v4.view.bq;

class TopPageChangeListener implements bq {
    final MainActivity activity;

    TopPageChangeListener(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * The one-position callback refreshes the day page; the other callbacks do nothing.
     */
    @Override
    public void a(int position) {
        activity.updateDayPage(position);
    }

    @Override
    public void a(int i, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void b(int state) {
    }
}
