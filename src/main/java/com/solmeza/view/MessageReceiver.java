/*
 * Handles callbacks from the push SDK's base receiver. When a notification is tapped, it reads the
 * JSON custom content and opens a detail screen or a chat screen depending on its "flag". Before
 * opening a chat, it reads a session name/value pair from shared preferences and makes an HTTP
 * post to fetch the other user's nickname and photo. Results of registering, unregistering and
 * setting or deleting tags are logged. Unregister and set-tag results, and incoming text messages,
 * are also shown as toasts.
 */
package com.solmeza.view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;
import com.solmeza.data.CacheSetting;
import com.solmeza.shequInterface.ChattingActivity;
import com.solmeza.shequInterface.DongtaiInfoActivity;
import com.solmeza.shequInterface.HuodongInfoActivity;
import com.solmeza.shequInterface.TiebaInfoActivity;
import com.solmeza.util.HttpUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 * 
 * 如果不需要处理对应事件可以不重写对应方法
 */
public class MessageReceiver extends XGPushBaseReceiver {

	/**
	 * Tag for every Log.d call in this receiver.
	 */
	public static final String LogTag = "TPushReceiver";
	/**
	 * Refilled from preferences on each chat click. The value read under "sess_name" is itself the
	 * preference key for the session value.
	 */
	private String USER_SESS_ID, USER_SESS_NAME;
	private Intent intent = new Intent("com.qq.xgdemo.activity.UPDATE_LISTVIEW");

	// 通知展示
	@Override
	public void onNotifactionShowedResult(Context context, XGPushShowedResult notifiShowedRlt) { }

	// 通知点击回调 actionType=2为该消息被清除，=0为该消息被点击
	@Override
	public void onNotifactionClickedResult(Context context,	XGPushClickedResult message) {
		System.out.println("过来了");
		// The SDK may call back without a context or result, and nothing can be started then.
		if (context == null || message == null) {
			return;
		}
		if (message.getActionType() == 0) {
			// 通知在通知栏被点击
			String text = "通知被打开 :" + message;
			Log.d(LogTag, text);

			// 获取自定义key-value
			Log.d(LogTag, "content:"+message.getContent()+"  CustomContent:"+message.getCustomContent());
			
			JSONObject o;
			try {
				// Custom content must be a JSON object with a "flag" key. Malformed text or a
				// missing key throws a JSONException, which is caught below, so no screen opens.
				o = new JSONObject(message.getCustomContent());
				String flag = o.getString("flag");
				// Each known flag maps to one activity and one id key that is passed on as an
				// extra. Any other flag falls through and does nothing.
				if ("tweet".equals(flag)) {
					String tweetid = o.getString("tweetid");
					Intent tweetintent = new Intent(context, DongtaiInfoActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("tweetid", tweetid);
					tweetintent.putExtras(bundle);
					tweetintent.addCategory(Intent.CATEGORY_LAUNCHER);
					// NEW_TASK is required because startActivity is called from a receiver context
					// rather than an Activity. SINGLE_TOP reuses the activity if it is already on
					// top.
					tweetintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					context.startActivity(tweetintent);
				} else if ("chat".equals(flag)) {
					String userid = o.getString("userid");
					SharedPreferences sp = context.getSharedPreferences("ZTX", Context.MODE_PRIVATE);
					USER_SESS_NAME = sp.getString("sess_name", null);
					// If "sess_name" is absent, both stay null, and the post below then carries a
					// null key and value.
					USER_SESS_ID = sp.getString(USER_SESS_NAME, null);
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("userid", userid);
					params.put(USER_SESS_NAME, USER_SESS_ID);
					// Blocking post of the user id and session pair to the userinfo endpoint under
					// gen_url. The reply is parsed as JSON on the next lines.
					String returnValue = HttpUtils.submitPostData(params, CacheSetting.gen_url+"main/userinfo/data", "utf-8");
					Log.i("aaa", "getpersonal : "+returnValue);
					// Empty defaults let the chat screen still open when the server reports a
					// non-zero code.
					String nickname="", photo="";
					JSONObject json_data = new JSONObject(returnValue);
					// Only code 0 fills nickname and photo from the "data" object.
					if(json_data.optInt("code") == 0){
						nickname = json_data.optJSONObject("data").optString("nickname");
						photo = json_data.optJSONObject("data").optString("photo");
					}
					Intent userintent = new Intent(context, ChattingActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("userid", userid);
					bundle.putString("nickname", nickname);
					bundle.putString("photo", photo);
					userintent.putExtras(bundle);
					userintent.addCategory(Intent.CATEGORY_LAUNCHER);
					userintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					context.startActivity(userintent);
				} else if ("forum".equals(flag)) {
					String postid = o.getString("postid");
					Intent tiebaintent = new Intent(context, TiebaInfoActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("postid", postid);
					tiebaintent.putExtras(bundle);
					tiebaintent.addCategory(Intent.CATEGORY_LAUNCHER);
					tiebaintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					context.startActivity(tiebaintent);
				} else if ("event".equals(flag)) {
					String eventid = o.getString("eventid");
					Intent huodongintent = new Intent(context, HuodongInfoActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("eventid", eventid);
					huodongintent.putExtras(bundle);
					huodongintent.addCategory(Intent.CATEGORY_LAUNCHER);
					huodongintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					context.startActivity(huodongintent);
				}
			} catch (JSONException e) {
				// Bad custom content, a missing id key or an unparsable server reply all end here,
				// so no activity starts.
				e.printStackTrace();
			}
		} else if (message.getActionType() == 2) {
			// 通知被清除
			String text = "通知被清除 :" + message;
		}
	}

	// 反注册回调
	@Override
	public void onUnregisterResult(Context context, int errorCode) {
		if (context == null) {
			return;
		}
		String text = "";
		// Error code 0 means success; any other code is appended to the failure text.
		if (errorCode == 0) {
			text = "反注册成功";
		} else {
			text = "反注册失败" + errorCode;
		}
		Log.d(LogTag, text);
		show(context, text);

	}

	// 设置tag回调
	@Override
	public void onSetTagResult(Context context, int errorCode, String tagName) {
		if (context == null) {
			return;
		}
		String text = "";
		// Text quotes the tag name and, on failure, adds the error code. It is logged and toasted.
		if (errorCode == 0) {
			text = "\"" + tagName + "\"设置成功";
		} else {
			text = "\"" + tagName + "\"设置失败,错误码：" + errorCode;
		}
		Log.d(LogTag, text);
		show(context, text);

	}

	// 删除tag回调
	@Override
	public void onDeleteTagResult(Context context, int errorCode, String tagName) {
		if (context == null) {
			return;
		}
		String text = "";
		if (errorCode == 0) {
			text = "\"" + tagName + "\"删除成功";
		} else {
			text = "\"" + tagName + "\"删除失败,错误码：" + errorCode;
		}
		// Unlike set-tag, a delete result is only logged, not toasted.
		Log.d(LogTag, text);

	}

	// 注册回调
	@Override
	public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message) {
		String text = "";
		// Checked before building any text, so nothing is logged when either argument is missing.
		if (context == null || message == null) {
			return;
		}
		if (errorCode == 0) {
			text = message + "注册成功";
			String token = message.getToken();
			// 在这里拿token
		} else {
			text = message + "注册失败，错误码：" + errorCode;
		}
		Log.d(LogTag, text);
	}

	/**
	 * Called for pass-through text messages rather than shown notifications. Custom content is
	 * parsed only when it is non-empty, the "key" value is logged if present, and the whole
	 * message is logged and toasted.
	 */
	@Override
	public void onTextMessage(Context context, XGPushTextMessage message) {
		// 获取自定义key-value
		String text = "收到消息:" + message.toString();

		String customContent = message.getCustomContent();
		if (customContent != null && customContent.length() != 0) {
			try {
				JSONObject obj = new JSONObject(customContent);
				// key为前台配置的key
				if (!obj.isNull("key")) {
					String value = obj.getString("key");
					Log.d(LogTag, "get custom value:" + value);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		Log.d(LogTag, text);
		show(context, text);

	}
	
	/**
	 * Short toast on the given context; used by the unregister, set-tag and text-message
	 * callbacks.
	 */
	private void show(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
