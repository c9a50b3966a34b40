/*
 * Dialog button handler with an empty body, for buttons that should only close the dialog.
 */
package com.minenia.girlsscheduler.android;

import android.content.DialogInterface;

class NoOpDialogClickListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    NoOpDialogClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {

    }
}
