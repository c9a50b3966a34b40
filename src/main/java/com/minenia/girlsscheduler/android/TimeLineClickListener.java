/*
 * Passes the timeline view's ScheduleEvent to that view's listener, which must be set before any
 * click.
 */
package com.minenia.girlsscheduler.android;

import android.view.View;

class TimeLineClickListener implements View.OnClickListener {
	final ScheduleTimeLineView timeLine;
	
	TimeLineClickListener(ScheduleTimeLineView t)
	{
		timeLine=t;
	}
	
	@Override
	public void onClick(View v) {
		timeLine.listener.onScheduleSelected(timeLine.scheduleEvent);
	}

}
