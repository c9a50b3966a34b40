/*
 * Click handler that asks MainActivity to show the memo dialog.
 */
package com.minenia.girlsscheduler.android;

import android.view.View;

class MemoClickListener implements View.OnClickListener {
    final MainActivity activity;

    MemoClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.showMemoDialog();
    }
}
