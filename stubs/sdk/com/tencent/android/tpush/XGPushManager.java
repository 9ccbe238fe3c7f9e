/*
 * Stand-in for the push SDK's manager. No push service exists here: registering stores a token
 * for the account and reports the result to the app's receiver through the same broadcast path
 * that a delivered push takes; the activity hooks do nothing.
 */
package com.tencent.android.tpush;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class XGPushManager {
	public static void registerPush(Context context, String account) {
		String token = "token-" + account;
		context.getSharedPreferences("xgpush", Context.MODE_PRIVATE).edit().putString("token", token).commit();
		Intent intent = new Intent(XGPushBaseReceiver.ACTION_REGISTER);
		intent.setPackage(context.getPackageName());
		intent.putExtra("errorCode", 0);
		intent.putExtra("token", token);
		context.sendBroadcast(intent);
	}
	public static void onActivityStarted(Activity activity) {
	}
	public static void onActivityStoped(Activity activity) {
	}
}
