/*
 * Two enums pair each fixed popup choice with the Chinese label it shows. Callers use the
 * constant's position as the id they store or pass, so reordering the constants changes those ids.
 */
package com.beltarel.utils;

/**
 * Fixed choices offered by the catalogue screens' popups.
 */
public class Consts {

	/**
	 * The days of the week in the app's order, Monday first. The position is the week index that
	 * DateUtils.getCurrentWeekDay returns; the local tables store it one higher, as patch_week_no.
	 */
	public enum WeekDay {
		MONDAY("周一"), TUESDAY("周二"), WEDNESDAY("周三"), THURSDAY("周四"), FRIDAY("周五"), SATURDAY("周六"), SUNDAY("周日");

		/**
		 * This is the shown label; getName returns it, not the constant's own name().
		 */
		private final String name;

		WeekDay(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}
	}

	/**
	 * Sort orders for the goods lists. The position is the sort id the lists use: 0 price low to
	 * high, 1 price high to low, 2 sales high to low, 3 sales low to high (see
	 * ShopDao.getWeekPromotesByFather).
	 */
	public enum RANK {
		/**
		 * The order of these four constants fixes the sort ids, so a new constant can only go at
		 * the end without moving the others.
		 */
		PRICE_ASC("价格从低到高"), PRICE_DESC("价格从高到低"), SALES_DESC("销量从高到低"), SALES_ASC("销量从低到高");

		private final String name;

		RANK(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}
	}
}
