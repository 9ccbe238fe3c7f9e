/* Stand-in for the push SDK's configuration: the device token that registration stored. */
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {
	public static String getToken(Context context) {
		return context.getSharedPreferences("xgpush", Context.MODE_PRIVATE).getString("token", null);
	}
}
