/*
 * Dialog button handler that replaces the note after the title's bracketed tag with the edited
 * text, then saves the schedule.
 */
package com.minenia.girlsscheduler.android;

import android.content.DialogInterface;
import android.widget.EditText;

class AddNoteDialogClickListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    AddNoteDialogClickListener(MainActivity activity, EditText editText) {
        this.activity = activity;
        this.text = editText;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Keeps the text up to the first ']', so "[Work]old" becomes "[Work]". A title without ']'
        // is kept whole.
        String tag = activity.scheduleData.title.replaceFirst("\\].*", "\\]");
        activity.scheduleData.title = tag + text.getText().toString();
        activity.validateAndSave(activity.scheduleData);
    }

    private final EditText text;
}
