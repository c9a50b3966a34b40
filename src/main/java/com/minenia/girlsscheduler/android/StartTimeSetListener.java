/*
 * Takes the start time chosen in the picker and sets it on the selected date. It highlights the
 * matching slot, recomputes the end time and saves the schedule.
 */
package com.minenia.girlsscheduler.android;

import android.app.TimePickerDialog;
import android.view.View;
import android.widget.TimePicker;

import java.util.Calendar;

class StartTimeSetListener implements TimePickerDialog.OnTimeSetListener {
    final MainActivity activity;

    StartTimeSetListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        Calendar time = (Calendar) activity.app.selectedDate.clone();
        time.set(Calendar.HOUR_OF_DAY, hourOfDay);
        time.set(Calendar.MINUTE, minute);
        long startTime = time.getTimeInMillis();
        activity.scheduleData.startTime = startTime;
        activity.checkTimeSlot(startTime);
        // The end time is derived from the new start, so this must run after startTime is stored.
        activity.scheduleData.endTime = activity.computeEndTime(startTime);
        activity.validateAndSave(activity.scheduleData);
        activity.menuButtons.setVisibility(View.VISIBLE);
    }
}
