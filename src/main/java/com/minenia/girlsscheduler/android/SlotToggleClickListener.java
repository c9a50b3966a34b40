/*
 * Makes the 48 time-slot toggles behave as a radio group. The tapped slot stays checked, every
 * other slot is cleared, and the tapped slot's Long tag is passed on as the new start time.
 */
package com.minenia.girlsscheduler.android;

import android.view.View;
import android.widget.ToggleButton;

class SlotToggleClickListener implements View.OnClickListener {
    final MainActivity activity;

    SlotToggleClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View button) {
        for (int i = 0; i < 48; i++) {
            if (activity.timeSlotToggles[i].isChecked()) {
                if (!button.equals(activity.timeSlotToggles[i])) {
                    activity.timeSlotToggles[i].setChecked(false);
                }
            }
        }
        ((ToggleButton) button).setChecked(true);
        activity.onStartTimeChanged((Long) button.getTag());
    }
}
