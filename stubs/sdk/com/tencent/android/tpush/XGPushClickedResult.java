/* Stand-in for the push SDK's "notification clicked or cleared" result: action type 0 is a click, 2 a clearing. */
package com.tencent.android.tpush;

public class XGPushClickedResult extends XGPushTextMessage {
	private final long actionType;
	public XGPushClickedResult(String content, String customContent, long actionType) {
		super(content, customContent);
		this.actionType = actionType;
	}
	public long getActionType() {
		return actionType;
	}
}
