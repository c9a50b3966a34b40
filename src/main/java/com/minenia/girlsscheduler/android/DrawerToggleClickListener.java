/*
 * Click handler that toggles the activity's menu drawer between open and closed.
 */
package com.minenia.girlsscheduler.android;

import android.view.View;

class DrawerToggleClickListener implements View.OnClickListener {
    final MainActivity activity;

    DrawerToggleClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.menuDrawer.toggleMenu();
    }
}
