/*
 * Click handler that opens the end-time picker.
 */
package com.minenia.girlsscheduler.android;

import android.view.View;

class EndTimeClickListener implements View.OnClickListener {
    final MainActivity activity;

    EndTimeClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // PeriodSpinnerListener clears this flag instead of opening a second picker.
        activity.edited = true;
        activity.showEndTimePicker();
    }
}
