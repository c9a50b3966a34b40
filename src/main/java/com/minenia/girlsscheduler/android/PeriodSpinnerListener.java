package com.minenia.girlsscheduler.android;

import android.view.View;
import android.widget.AdapterView;

class PeriodSpinnerListener implements AdapterView.OnItemSelectedListener {
    final MainActivity activity;

    PeriodSpinnerListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view,
            int position, long id) {
        // Position 6 spans one full day from the selected date
        if (position == 6) {
            activity.scheduleData.allDay = 1;
            activity.scheduleData.startTime = activity.app.selectedDate.getTimeInMillis();
            // The end lands exactly one day after the start.
            activity.scheduleData.endTime = activity.scheduleData.startTime + MainActivity.t1DAY;
            activity.validateAndSave(activity.scheduleData);
            activity.checkTimeSlot(-1);
            activity.menuButtons.setVisibility(View.VISIBLE);
        } else {
            activity.scheduleData.allDay = 0;
            // Position 7 lets the user pick the end time
            if (position == 7) {
                // The flag is consumed once. EndTimeClickListener has already opened the
                // picker, so a second one is skipped.
                if (activity.edited) {
                    activity.edited = false;
                } else {
                    activity.showEndTimePicker();
                }
            } else {
                // Other positions derive the end from the current start and save at once.
                activity.scheduleData.endTime = activity.computeEndTime(activity.scheduleData.startTime);
                activity.validateAndSave(activity.scheduleData);
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
