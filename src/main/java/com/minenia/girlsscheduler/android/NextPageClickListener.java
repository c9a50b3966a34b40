/*
 * Click handler that moves the month pager forward one page, which is one month later than the
 * page shown.
 */
package com.minenia.girlsscheduler.android;

import android.view.View;

class NextPageClickListener implements View.OnClickListener {
    final MainActivity activity;

    NextPageClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.monthPager.setCurrentItem(activity.monthPager.getCurrentItem() + 1);
    }
}
