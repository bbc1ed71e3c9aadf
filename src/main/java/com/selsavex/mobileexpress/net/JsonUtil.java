/*
 * Wraps one shared Gson to parse JSON text into a given class.
 */
package com.selsavex.mobileexpress.net;

import com.google.gson.Gson;

public class JsonUtil {
	private static final Gson gson = new Gson();

	/**
	 * Reads json into an object of cls, or gives null for text that is not JSON of that shape.
	 */
	public Object formJson(String json, Class<?> cls) {
		// Every parse error is swallowed, so callers must check for null.
		try {
			return gson.fromJson(json, cls);
		} catch (Exception e) {
			return null;
		}
	}
}
