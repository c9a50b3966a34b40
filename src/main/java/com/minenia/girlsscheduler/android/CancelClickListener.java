package com.minenia.girlsscheduler.android;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
	final MainActivity mainActivity;
	
	CancelClickListener(MainActivity a)
	{
		mainActivity=a;
	}
	
	@Override
	public void onClick(View v) {
		// The mode is set before the refresh, so the refresh runs in day mode.
		mainActivity.setDisplayMode(MainActivity.DISPLAY_MODE_DAY);
		mainActivity.refreshDayPage();
	}
}
