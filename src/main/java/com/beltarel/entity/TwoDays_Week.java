/*
 * Simple holder of a date string and its week-day label; setNone does nothing, so an instance has
 * no reset of its own.
 */
package com.beltarel.entity;

import com.beltarel.base.BaseEntity;

/**
 * A delivery day of the two-day order: its date ("yyyy-MM-dd") and week-day text.
 */
public class TwoDays_Week extends BaseEntity {

	private static final long serialVersionUID = 1L;
	private String date;
	private String week;

	public String getDate() {
		return date;
	}

	public String getWeek() {
		return week;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setWeek(String week) {
		this.week = week;
	}

	@Override
	public void setNone() {
	}
}
