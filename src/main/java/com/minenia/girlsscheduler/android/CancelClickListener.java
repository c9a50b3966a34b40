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
		// The mode is set before the refresh, so the refresh runs in mode 1.
		mainActivity.setDisplayMode(1);
		mainActivity.refreshDayPage();
	}
}
