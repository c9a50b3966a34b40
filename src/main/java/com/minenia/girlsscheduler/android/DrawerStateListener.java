package com.minenia.girlsscheduler.android;

import android.view.View;

import net.simonvt.menudrawer.MenuDrawer;

class DrawerStateListener implements MenuDrawer.OnDrawerStateChangeListener {
    final MainActivity activity;

    DrawerStateListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDrawerSlide(float offset, int offsetPixels) {
    }

    /**
     * States other than closed, closing, opening and open leave every view as it is.
     */
    @Override
    public void onDrawerStateChange(int oldState, int newState) {
        switch (newState) {
            // Closed and closing restore the week pager and the today and settings icons, then
            // refresh the title.
            case MenuDrawer.STATE_CLOSED:
            case MenuDrawer.STATE_CLOSING:
                activity.weekPager.setVisibility(View.VISIBLE);
                activity.prevImage.setVisibility(View.GONE);
                activity.nextImage.setVisibility(View.GONE);
                activity.todayImage.setVisibility(View.VISIBLE);
                activity.settingImage.setVisibility(View.VISIBLE);
                activity.updateTitle(activity.app.selectedDate);
                break;
            case MenuDrawer.STATE_OPENING:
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
            // Open swaps the today and settings icons for the previous and next arrows.
            case MenuDrawer.STATE_OPEN:
                activity.todayImage.setVisibility(View.GONE);
                activity.settingImage.setVisibility(View.GONE);
                activity.prevImage.setVisibility(View.VISIBLE);
                activity.nextImage.setVisibility(View.VISIBLE);
                activity.weekPager.setVisibility(View.GONE);
                break;
        }
    }
}
