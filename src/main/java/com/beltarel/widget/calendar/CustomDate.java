/*
 * Holds a year, month and day that never change after construction; it is Serializable so it fits
 * in intent extras, with a fixed serialVersionUID so serialized copies stay readable after
 * compatible changes.
 */
package com.beltarel.widget.calendar;

import java.io.Serializable;

/**
 * A day picked in the calendar, handed back in the result extras under "date". The month is
 * 1-based and no part is zero-padded, so callers join them as year-month-day.
 */
public class CustomDate implements Serializable {
	private static final long serialVersionUID = 1L;

	private int year;
	private int month;
	private int day;

	public CustomDate(int year, int month, int day) {
		this.year = year;
		this.month = month;
		this.day = day;
	}

	public int getYear() {
		return year;
	}

	public int getMonth() {
		return month;
	}

	public int getDay() {
		return day;
	}
}
