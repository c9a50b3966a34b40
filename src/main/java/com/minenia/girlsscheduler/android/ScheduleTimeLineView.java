package com.minenia.girlsscheduler.android;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * One event row of the day list. DayPageFragment fills it column by column; it shows the event's
 * time on the page's day, or all day, and the title on the calendar's colour.
 */
public class ScheduleTimeLineView extends TextView {
	ScheduleEvent scheduleEvent = new ScheduleEvent();
	ScheduleEventListener listener;
	private Calendar day;

	public ScheduleTimeLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (context instanceof ScheduleEventListener) {
			listener = (ScheduleEventListener) context;
		}
		setOnClickListener(new TimeLineClickListener(this));
	}

	public void setCpId(long cpId) {
		scheduleEvent.cpId = cpId;
	}

	public void setEventId(long eventId) {
		scheduleEvent.eventId = eventId;
	}

	public void setStartTime(long startTime) {
		scheduleEvent.startTime = startTime;
	}

	/**
	 * date is the day of the page that shows this row.
	 */
	public void setEndTime(long endTime, Calendar date) {
		scheduleEvent.endTime = endTime;
		day = date;
	}

	public void setAllDay(int allDay) {
		scheduleEvent.allDay = allDay;
	}

	public void setTitle(String title) {
		scheduleEvent.title = title == null ? "" : title;
		showEvent();
	}

	public void setColor(int color) {
		scheduleEvent.color = color;
		setBackgroundColor(color | 0xFF000000);
		int light = Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114;
		setTextColor(light < 128000 ? Color.WHITE : Color.BLACK);
	}

	public void setCalendarId(long calendarId, int displayFlags) {
		scheduleEvent.calendarId = calendarId;
	}

	/**
	 * Times are cut to the page's day, so an event from the day before starts at 00:00.
	 */
	@SuppressLint("SimpleDateFormat")
	private void showEvent() {
		String time;
		if (scheduleEvent.allDay == 1) {
			time = getContext().getString(R.string.format_allday);
		} else {
			long dayStart = day.getTimeInMillis();
			Calendar next = (Calendar) day.clone();
			next.add(Calendar.DATE, 1);
			long start = Math.max(scheduleEvent.startTime, dayStart);
			long end = Math.min(scheduleEvent.endTime, next.getTimeInMillis() - 60000L);
			time = new SimpleDateFormat("HH:mm").format(start)
					+ new SimpleDateFormat(getContext().getString(R.string.format_end_time)).format(end);
		}
		setText(time + "  " + scheduleEvent.title);
	}
}
