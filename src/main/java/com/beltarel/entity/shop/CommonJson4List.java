/*
 * Generic reply wrapper for calls whose data is a list. fromJson builds the full parameterized
 * type, so Gson creates real T objects in data instead of generic maps.
 */
package com.beltarel.entity.shop;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Reply envelope {code, msg, status, data:[T]} of the calls whose data is a list of entities.
 */
public class CommonJson4List<T> {
	private int code;
	private String msg;
	private boolean status;
	private List<T> data;

	public static CommonJson4List fromJson(String json, Class clazz) {
		// For example, fromJson(json, WXPayEntity.class) reads data as a List of WXPayEntity. The
		// raw return type means callers cast to the typed form.
		return new Gson().fromJson(json, TypeToken.getParameterized(CommonJson4List.class, clazz).getType());
	}

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public boolean isStatus() {
		return status;
	}

	public List<T> getData() {
		return data;
	}
}
