/*
 * Builds a grid of six week rows with seven day cells each, Sunday first. setMonth tags each cell
 * of the given month with its own date and day number, and leaves the other cells blank and
 * untagged. refresh marks the one cell whose tagged date has the same year and day of year as
 * selectedDate; setMonth, setSelectedDate and clicks all end in it. A click on a tagged cell
 * selects that date and passes a copy to the listener, if one is set; taps on blank cells do
 * nothing.
 */
package com.minenia.girlsscheduler.android;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;

/**
 * Month grid of the top drawer: one row a week, Sunday first. A tapped day is marked and handed
 * to the listener.
 */
public class CalendarMonthView extends LinearLayout implements View.OnClickListener {
	private CalendarSelectionListener listener;
	private Calendar selectedDate;
	/**
	 * Forty-two cells are six rows of seven, indexed row × 7 + column.
	 */
	private final TextView[] dayCells = new TextView[42];

	public CalendarMonthView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		for (int w = 0; w < 6; w++) {
			LinearLayout week = new LinearLayout(context);
			for (int d = 0; d < 7; d++) {
				TextView cell = new TextView(context);
				cell.setGravity(Gravity.CENTER);
				cell.setOnClickListener(this);
				// Zero width with weight 1 makes the seven cells share the row width equally; the
				// rows below share the height the same way.
				week.addView(cell, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
				dayCells[w * 7 + d] = cell;
			}
			addView(week, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		}
	}

	public void setOnCalendarSelectionListener(CalendarSelectionListener l) {
		listener = l;
	}

	/**
	 * month is 0-based, as Calendar.MONTH. Cells outside the month stay empty.
	 */
	public void setMonth(int year, int month) {
		Calendar day = Calendar.getInstance();
		// Clearing drops the current time of day, so each tagged date sits at 00:00; without it
		// every clone would carry the hour of the call.
		day.clear();
		day.set(year, month, 1);
		// Sunday is DAY_OF_WEEK 1, so first is the column of date 1: a month starting on a
		// Wednesday (4) puts date 1 in cell 3.
		int first = day.get(Calendar.DAY_OF_WEEK) - 1;
		for (int i = 0; i < dayCells.length; i++) {
			// Tags are cleared first so dates from a previously shown month cannot stay clickable.
			dayCells[i].setTag(null);
			dayCells[i].setText("");
		}
		// Runs until add rolls into the next month; the highest index reached is 6 + 30 = 36,
		// inside the 42 cells.
		for (int i = first; day.get(Calendar.MONTH) == month; i++) {
			dayCells[i].setTag(day.clone());
			dayCells[i].setText(String.valueOf(day.get(Calendar.DATE)));
			day.add(Calendar.DATE, 1);
		}
		refresh();
	}

	public void setSelectedDate(Calendar c) {
		selectedDate = c == null ? null : (Calendar) c.clone();
		refresh();
	}

	public void refresh() {
		for (TextView cell : dayCells) {
			Calendar day = (Calendar) cell.getTag();
			boolean selected = day != null && selectedDate != null
					&& day.get(Calendar.YEAR) == selectedDate.get(Calendar.YEAR)
					&& day.get(Calendar.DAY_OF_YEAR) == selectedDate.get(Calendar.DAY_OF_YEAR);
			cell.setSelected(selected);
			cell.setBackgroundColor(selected ? Color.rgb(0xF8, 0xBB, 0xD0) : Color.TRANSPARENT);
		}
	}

	@Override
	public void onClick(View v) {
		Calendar day = (Calendar) v.getTag();
		if (day == null) {
			return;
		}
		setSelectedDate(day);
		if (listener != null) {
			// The listener gets its own clone, so changing it cannot move the marked cell.
			listener.onCalendarSelected((Calendar) day.clone());
		}
	}
}
