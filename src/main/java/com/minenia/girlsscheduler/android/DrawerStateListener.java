package com.minenia.girlsscheduler.android;

import android.view.View;

class DrawerStateListener implements net.simonvt.menudrawer.MenuDrawer.OnDrawerStateChangeListener {
    final MainActivity activity;

    DrawerStateListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDrawerSlide(float offset, int offsetPixels) {
    }

    /**
     * States other than 0, 1, 4 and 8 leave every view as it is.
     */
    @Override
    public void onDrawerStateChange(int oldState, int newState) {
        switch (newState) {
            // States 0 and 1 restore the week pager and the today and settings icons, then refresh
            // the title.
            case 0:
            case 1:
                activity.weekPager.setVisibility(View.VISIBLE);
                activity.prevImage.setVisibility(View.GONE);
                activity.nextImage.setVisibility(View.GONE);
                activity.todayImage.setVisibility(View.VISIBLE);
                activity.settingImage.setVisibility(View.VISIBLE);
                activity.updateTitle(activity.app.selectedDate);
                break;
            case 4:
                // The page index is the month distance from baseDate, so the pager opens on the
                // selected month.
                int position = MonthPagerAdapter.monthsBetween(activity.app.selectedDate, activity.app.baseDate);
                activity.monthPager.setCurrentItem(position);
                // Gets this page's fragment through the adapter so its month view can mark the
                // selected date. Every page must be a MonthPageFragment.
                MonthPageFragment fragment = (MonthPageFragment) (activity.monthAdapter.instantiateItem(
                        activity.monthPager, position));
                fragment.monthView.setSelectedDate(activity.app.selectedDate);
                activity.weekPager.setVisibility(View.GONE);
                break;
            // State 8 swaps the today and settings icons for the previous and next arrows.
            case 8:
                activity.todayImage.setVisibility(View.GONE);
                activity.settingImage.setVisibility(View.GONE);
                activity.prevImage.setVisibility(View.VISIBLE);
                activity.nextImage.setVisibility(View.VISIBLE);
                activity.weekPager.setVisibility(View.GONE);
                break;
        }
    }
}
