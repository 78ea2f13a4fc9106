/*
 * Lazily made singleton with no state of its own; both methods pass straight to fastjson.
 */
package com.dk.frame.json;

import com.alibaba.fastjson.JSON;

import java.util.List;

/**
 * JSON text to beans, over fastjson.
 */
public class JsonHelper {
	private static JsonHelper instance;

	public static synchronized JsonHelper getInstance() {
		if (instance == null) {
			instance = new JsonHelper();
		}
		return instance;
	}

	public <T> T fromJson(String json, Class<T> clazz) {
		return JSON.parseObject(json, clazz);
	}

	/** The list is a java.util.ArrayList. */
	public <T> List<T> parseList(String json, Class<T> clazz) {
		// The JSON text must be an array whose elements map to clazz.
		return JSON.parseArray(json, clazz);
	}
}
