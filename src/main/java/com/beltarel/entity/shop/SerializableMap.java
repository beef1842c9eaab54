/*
 * Wraps a map so it can go into a Bundle. Serialization succeeds only if the map set here is
 * itself Serializable, as HashMap is.
 */
package com.beltarel.entity.shop;

import java.io.Serializable;
import java.util.Map;

/**
 * Carries a map of category name to amount through a Bundle.
 */
public class SerializableMap implements Serializable {

	private static final long serialVersionUID = 1L;
	private Map<String, Double> map;

	public Map<String, Double> getMap() {
		return map;
	}

	public void setMap(Map<String, Double> map) {
		this.map = map;
	}
}
