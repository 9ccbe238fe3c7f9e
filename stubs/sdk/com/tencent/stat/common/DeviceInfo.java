/* Stand-in for the analytics SDK's device details, read from the Context and written into an event. */
package com.tencent.stat.common;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfo {
	private final String model = Build.MODEL;
	private final int sdk = Build.VERSION.SDK_INT;
	private final String packageName;
	private final String resolution;

	public DeviceInfo(Context context) {
		packageName = context.getPackageName();
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		resolution = dm.widthPixels + "*" + dm.heightPixels;
	}

	public void writeTo(JSONObject json) throws JSONException {
		json.put("md", model);
		json.put("ov", String.valueOf(sdk));
		json.put("pn", packageName);
		json.put("sr", resolution);
	}
}
