/*
 * Runnable that scrolls the start-time strip horizontally to 432 dp, converted to pixels by the
 * screen density.
 */
package com.minenia.girlsscheduler.android;

class ScrollToStartRunnable implements Runnable{
    final MainActivity activity;

    ScrollToStartRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.startTimeScroll.scrollTo((int) (432 * activity.density), 0);
    }
}
