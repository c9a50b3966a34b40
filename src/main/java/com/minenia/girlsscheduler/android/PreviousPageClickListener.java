/*
 * Click handler that moves the month pager back one page, one month earlier, mirroring the
 * next-page handler.
 */
package com.minenia.girlsscheduler.android;

import android.view.View;

class PreviousPageClickListener implements View.OnClickListener {
    final MainActivity activity;

    PreviousPageClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.monthPager.setCurrentItem(activity.monthPager.getCurrentItem() - 1);
    }
}
