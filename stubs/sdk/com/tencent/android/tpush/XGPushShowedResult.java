/* Stand-in for the push SDK's "notification shown" result. */
package com.tencent.android.tpush;

public class XGPushShowedResult extends XGPushTextMessage {
	public XGPushShowedResult(String content, String customContent) {
		super(content, customContent);
	}
}
