/*
 * Stand-in for the push SDK's receiver base (the real SDK is not served by any registry).
 * A broadcast with one of the actions below is handed to the matching callback, so that the
 * app's receiver runs as it would when the SDK delivers a push.
 */
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class XGPushBaseReceiver extends BroadcastReceiver {
	public static final String ACTION_REGISTER = "com.tencent.android.tpush.action.REGISTER";
	public static final String ACTION_MESSAGE = "com.tencent.android.tpush.action.MESSAGE";
	public static final String ACTION_SHOWED = "com.tencent.android.tpush.action.SHOWED";
	public static final String ACTION_CLICKED = "com.tencent.android.tpush.action.CLICKED";

	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		String content = intent.getStringExtra("content");
		String custom = intent.getStringExtra("custom_content");
		if (ACTION_REGISTER.equals(action)) {
			onRegisterResult(context, intent.getIntExtra("errorCode", 0),
					new XGPushRegisterResult(intent.getStringExtra("token")));
		} else if (ACTION_MESSAGE.equals(action)) {
			onTextMessage(context, new XGPushTextMessage(content, custom));
		} else if (ACTION_SHOWED.equals(action)) {
			onNotifactionShowedResult(context, new XGPushShowedResult(content, custom));
		} else if (ACTION_CLICKED.equals(action)) {
			onNotifactionClickedResult(context, new XGPushClickedResult(content, custom,
					intent.getLongExtra("action_type", 0)));
		}
	}

	public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult result);
	public abstract void onUnregisterResult(Context context, int errorCode);
	public abstract void onSetTagResult(Context context, int errorCode, String tagName);
	public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);
	public abstract void onTextMessage(Context context, XGPushTextMessage message);
	public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult message);
	public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult message);
}
