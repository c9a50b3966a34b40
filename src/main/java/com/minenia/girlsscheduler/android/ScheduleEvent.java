/*
 * Plain holder for one event instance's fields. reset marks ids and times as unset with -1 and
 * sets an empty title. clone and copy use Object.clone, which succeeds because the class is
 * Cloneable, and give the copy its own title String.
 */
package com.minenia.girlsscheduler.android;

public class ScheduleEvent implements Cloneable {
	public long cpId;
	public long eventId;
	public long startTime;
	public long endTime;
	public int allDay;
	public long color;
	public long calendarId;
	public String title;
	
	@Override
	protected Object clone(){			
		return copy();		
	}
	
	public ScheduleEvent(){		
		reset();
	}
	
	public void reset()
	{
		cpId=-1;
		eventId=-1;
		startTime=-1;
		endTime=-1;
		allDay=0;
		title="";
		color=0L;
		calendarId=-1;
	}
	
	protected ScheduleEvent copy(){
		ScheduleEvent a=null;
		try {
			a = (ScheduleEvent) super.clone();
			a.cpId=cpId;
			a.eventId=eventId;
			a.startTime=startTime;
			a.endTime=endTime;
			a.allDay=allDay;
			a.color=color;
			a.calendarId=calendarId;
			a.title=new String(title);						
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return a;
	}
}
