/*
 * Handles a tap on an event-type toggle. The tapped toggle sets or strips the leading bracketed
 * tag of the title, every other toggle is unchecked, and the schedule is saved.
 */
package com.minenia.girlsscheduler.android;

import android.view.View;
import android.widget.ToggleButton;

class EventTypeToggleListener implements View.OnClickListener {
    final MainActivity activity;

    EventTypeToggleListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View button) {
        String[] eventStrings = activity.getResources().getStringArray(R.array.events);
        // Needs at least 16 toggles and 16 event strings, with index i pairing each toggle with
        // its label.
        for (int i = 0; i < 16; i++) {
            if (button.equals(activity.eventToggles[i])) {
                if (((ToggleButton) button).isChecked()) {
                    // Strips only the first leading "[...]" group, so the old tag is replaced
                    // rather than stacked.
                    String text = activity.scheduleData.title.replaceFirst("^\\[.*?\\]", "");
                    // Built from the button's tag, the label at the same index and a closing ']'.
                    String tag = (String) button.getTag() + eventStrings[i] + "]";
                    activity.scheduleData.title = tag + text;
                } else {
                    activity.scheduleData.title = activity.scheduleData.title.replaceFirst("^\\[.*?\\]", "");
                }
            } else {
                activity.eventToggles[i].setChecked(false);
            }
        }
        activity.validateAndSave(activity.scheduleData);
    }
}
