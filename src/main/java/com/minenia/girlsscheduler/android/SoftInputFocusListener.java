/*
 * Focus listener for a field in an alert dialog. It forces the on-screen keyboard to show whenever
 * the field gains focus, and losing focus changes nothing.
 */
package com.minenia.girlsscheduler.android;

import android.app.AlertDialog;
import android.view.View;
import android.view.WindowManager;

class SoftInputFocusListener implements View.OnFocusChangeListener {
    final MainActivity activity;
    private final AlertDialog dialog;

    SoftInputFocusListener(MainActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            dialog.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }
}
