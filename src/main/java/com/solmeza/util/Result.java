/*
 * Parses the status and memo out of a payment result string and turns the status code into text
 * for the screen. A known code gives its fixed text; otherwise the memo is used, and failing that
 * a generic failure text.
 */
package com.solmeza.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads the payment SDK's answer, resultStatus={..};memo={..};result={..}, and gives the text
 * that the screens show; "支付成功" stands for a payment that went through.
 */
public class Result {
	private static final Map<String, String> sResultStatus = new HashMap<String, String>();
	static {
		sResultStatus.put("9000", "支付成功");
		sResultStatus.put("8000", "正在处理中");
		sResultStatus.put("4000", "订单支付失败");
		sResultStatus.put("5000", "重复请求");
		sResultStatus.put("6001", "已取消支付");
		sResultStatus.put("6002", "网络连接出错");
		sResultStatus.put("6004", "支付结果未知");
	}
	private String resultStatus;
	private String memo;

	public Result(String rawResult) {
		if (rawResult == null) {
			return;
		}
		for (String part : rawResult.split(";")) {
			// Parts without "={", or not ending in "}", are skipped; for "resultStatus={9000}", eq
			// is 12 and the value is "9000".
			int eq = part.indexOf("={");
			if (eq < 0 || !part.endsWith("}")) {
				continue;
			}
			String value = part.substring(eq + 2, part.length() - 1);
			String key = part.substring(0, eq).trim();
			if ("resultStatus".equals(key)) {
				resultStatus = value;
			} else if ("memo".equals(key)) {
				memo = value;
			}
		}
	}

	public String getResult() {
		String text = sResultStatus.get(resultStatus);
		if (text != null) {
			return text;
		}
		// An unknown or missing status, including from null input, falls back to a non-empty memo,
		// then to "支付失败".
		return memo != null && memo.length() > 0 ? memo : "支付失败";
	}
}
