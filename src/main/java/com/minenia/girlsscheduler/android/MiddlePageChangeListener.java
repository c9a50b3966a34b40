package com.minenia.girlsscheduler.android;

import android.support.v4.view.bq;

class MiddlePageChangeListener implements bq {
    final MainActivity activity;

    MiddlePageChangeListener(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * The one-position callback refreshes the week page; the other callbacks do nothing.
     */
    @Override
    public void a(int position) {
        activity.refreshWeekPage(position);
    }

    @Override
    public void a(int i, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void b(int state) {
    }
}
