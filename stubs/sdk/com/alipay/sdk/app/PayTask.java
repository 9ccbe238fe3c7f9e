/*
 * Stand-in for the payment SDK's PayTask. No payment service exists here: every payment answers
 * unpaid (resultStatus 6001, cancelled), in the result-string form that the real SDK returns.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	static String answer = "resultStatus={6001};memo={用户中途取消};result={}";
	/** The order that the app handed over last. */
	static String lastOrder;
	public PayTask(Activity activity) {
	}
	public String pay(String orderInfo) {
		lastOrder = orderInfo;
		return answer;
	}
}
