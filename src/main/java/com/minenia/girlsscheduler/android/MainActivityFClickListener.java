package com.minenia.girlsscheduler.android;

import android.view.View;

class MainActivityFClickListener implements View.OnClickListener {
	final MainActivity mainActivity;
	
	MainActivityFClickListener(MainActivity a)
	{
		mainActivity=a;
	}
	
	@Override
	public void onClick(View v) {
		// Passes the activity's current scheduleData to deleteEvent.
		mainActivity.deleteEvent(mainActivity.scheduleData);
	}
}
