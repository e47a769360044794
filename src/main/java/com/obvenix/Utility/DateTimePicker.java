/*
 * A vertical layout that builds its own date picker above a time picker and starts them at the
 * current moment. get combines both pickers into a Calendar and reads one field from it, so it
 * reflects whatever the user has scrolled to.
 */
package com.obvenix.Utility;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import java.util.Calendar;

/**
 * A date picker above a time picker.
 */
public class DateTimePicker extends LinearLayout {
	private final DatePicker datePicker;
	private final TimePicker timePicker;

	public DateTimePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		datePicker = new DatePicker(context);
		timePicker = new TimePicker(context);
		addView(datePicker);
		addView(timePicker);
		reset();
	}

	/**
	 * The picked date and time's value of a Calendar field, e.g. Calendar.YEAR.
	 */
	public int get(int calendarField) {
		Calendar calendar = Calendar.getInstance();
		// Seconds and milliseconds keep the current time's values because this set leaves them
		// alone; the month is zero-based, as Calendar expects.
		calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
				timePicker.getCurrentHour(), timePicker.getCurrentMinute());
		return calendar.get(calendarField);
	}

	public boolean is24HourView() {
		return timePicker.is24HourView();
	}

	public void setIs24HourView(boolean is24HourView) {
		timePicker.setIs24HourView(is24HourView);
	}

	/**
	 * Back to now.
	 */
	public void reset() {
		// HOUR_OF_DAY gives the time picker 0 to 23 whether it shows 12 or 24 hours.
		Calendar now = Calendar.getInstance();
		datePicker.updateDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
		timePicker.setCurrentHour(now.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(now.get(Calendar.MINUTE));
	}
}
