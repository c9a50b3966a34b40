/*
 * Wires a delete click to MainActivity.deleteEvent; scheduleData is read from the activity at
 * click time, not at construction.
 */
package com.minenia.girlsscheduler.android;

import android.view.View;

class DeleteClickListener implements View.OnClickListener {
	final MainActivity mainActivity;
	
	DeleteClickListener(MainActivity a)
	{
		mainActivity=a;
	}
	
	@Override
	public void onClick(View v) {
		// Passes the activity's current scheduleData to deleteEvent.
		mainActivity.deleteEvent(mainActivity.scheduleData);
	}
}
