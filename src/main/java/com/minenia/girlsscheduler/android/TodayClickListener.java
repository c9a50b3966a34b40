/*
 * Click handler that selects the current date and time through the same path used when a calendar
 * day is picked.
 */
package com.minenia.girlsscheduler.android;

import android.view.View;

import java.util.Calendar;

class TodayClickListener implements View.OnClickListener {
    final MainActivity activity;

    TodayClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onCalendarSelected(Calendar.getInstance());
    }
}
