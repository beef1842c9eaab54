/*
 * Orders map entries by their Double values, largest first; compare casts both arguments and
 * passes them with their order swapped to Double.compareTo.
 */
package com.beltarel.recom.delivery;

import java.util.Comparator;
import java.util.Map;

class DescendingValueComparator implements Comparator{

	final DeliveryListFragment fragment;
    DescendingValueComparator(DeliveryListFragment fragment) {
    	this.fragment = fragment;
    }
    public int compareByValue(Map.Entry<String, Double> element1, Map.Entry<String, Double> element2) {
        return element2.getValue().compareTo(element1.getValue());
    }
	@Override
	public int compare(Object lhs, Object rhs) {
		return compareByValue((Map.Entry<String, Double>)lhs, (Map.Entry<String, Double>)rhs);
	} 
}
