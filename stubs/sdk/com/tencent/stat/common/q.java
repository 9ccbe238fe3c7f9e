/* Stand-in for the analytics SDK's JSON helper: puts a value only when it is set. */
package com.tencent.stat.common;

import org.json.JSONException;
import org.json.JSONObject;

public class q {
	public static void a(JSONObject json, String key, String value) throws JSONException {
		if (value != null && value.length() > 0) {
			json.put(key, value);
		}
	}
}
