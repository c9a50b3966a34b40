package com.minenia.girlsscheduler.android;

import android.view.View;

/**
 * Click handler that opens the start-time picker; the clicked view is ignored.
 */
class StartTimeClickListener implements View.OnClickListener {
    final MainActivity activity;

    StartTimeClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.showStartTimePicker();
    }
}
