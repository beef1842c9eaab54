/*
 * Orders category-to-amount map entries by amount, largest first; the raw compare casts both
 * arguments to String-to-Double entries and hands them to compareEntries.
 */
package com.beltarel.recom.delivery;

import java.util.Comparator;
import java.util.Map;

/**
 * 比较器，按金额降序
 *
 */
class CategoryComparator implements Comparator{
	 public int compareEntries(Map.Entry<String, Double> o1, Map.Entry<String, Double> o2) {
		  return o2.getValue().compareTo(o1.getValue()); 
		 }
	@Override
	public int compare(Object obj1, Object obj2) {
		Map.Entry<String,Double> m1 = (Map.Entry<String, Double>) obj1;
		Map.Entry<String,Double> m2 = (Map.Entry<String, Double>) obj2;
		 return compareEntries(m1, m2);
	}

}
