/*
 * Takes the end time chosen in the picker and sets it on the selected date. It stores it as a
 * timed entry, updates the period selection and saves the schedule.
 */
package com.minenia.girlsscheduler.android;

import android.app.TimePickerDialog;
import android.view.View;
import android.widget.TimePicker;

import java.util.Calendar;

class EndTimeSetListener implements TimePickerDialog.OnTimeSetListener {
    final MainActivity activity;

    EndTimeSetListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        // allDay is reset before selectTerm reads it, so picking an end time always leaves all-day.
        activity.scheduleData.allDay = 0;
        // Cloned so that setting the hour and minute leaves the shared selected date unchanged.
        // Seconds and milliseconds carry over from it.
        Calendar endTime = (Calendar) activity.app.selectedDate.clone();
        endTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
        endTime.set(Calendar.MINUTE, minute);
        activity.scheduleData.endTime = endTime.getTimeInMillis();
        activity.selectTerm(activity.scheduleData.endTime, activity.scheduleData.allDay);
        activity.validateAndSave(activity.scheduleData);
        // Shows the menu buttons again once a time is chosen.
        activity.menuButtons.setVisibility(View.VISIBLE);
    }
}
