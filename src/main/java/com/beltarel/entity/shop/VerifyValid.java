/*
 * Carries an int day and a String week, neither of them validated, plus the empty setNone
 * override; day reads 0 until set.
 */
package com.beltarel.entity.shop;

import com.beltarel.base.BaseEntity;

public class VerifyValid extends BaseEntity {

	private static final long serialVersionUID = 1L;
	private int day;
	private String week;

	public int getDay() {
		return day;
	}


	public String getWeek() {
		return week;
	}

	public void setDay(int day) {
		this.day = day;
	}

	@Override
	public void setNone() {
	}


	public void setWeek(String week) {
		this.week = week;
	}
}
