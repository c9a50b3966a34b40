/*
 * Wires a save click to MainActivity.validateAndSave; scheduleData is read from the activity on
 * each click, so later edits count.
 */
package com.minenia.girlsscheduler.android;

import android.view.View;

class SaveClickListener implements View.OnClickListener
{
	final MainActivity mainActivity;
	
	SaveClickListener(MainActivity a)
	{
		mainActivity=a;
	}
	
	@Override
	public void onClick(View v) {
		// Passes the activity's current scheduleData to validateAndSave.
		mainActivity.validateAndSave(mainActivity.scheduleData);
	}
}
