package com.minenia.girlsscheduler.android;

import android.content.Intent;
import android.view.View;

class OpenSettingsClickListener implements View.OnClickListener {
    final MainActivity activity;

    OpenSettingsClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, SettingActivity.class);
        // The settings result comes back with this request code, so the result handler has to check
        // for that value.
        activity.startActivityForResult(intent, MainActivity.REQUEST_SETTING);
    }
}
