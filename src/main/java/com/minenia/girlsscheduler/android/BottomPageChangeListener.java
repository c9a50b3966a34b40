package com.minenia.girlsscheduler.android;

import android.support.v4.view.bq;

class BottomPageChangeListener implements bq {
    final MainActivity activity;

    BottomPageChangeListener(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * The one-position callback refreshes the month page; the other callbacks do nothing.
     */
    @Override
    public void a(int position) {
        activity.refreshMonthPage(position);
    }

    @Override
    public void a(int i, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void b(int state) {
    }
}
