/*
 * Stand-in for the analytics SDK's event base: the context, install id and reporting settings,
 * the user type (e) and the context (k_2) that the events read.
 */
package com.tencent.stat.a;

import android.content.Context;

import com.tencent.stat.StatSpecifyReportedInfo;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class e_2 {
	protected UserType e;
	protected Context k_2;
	protected int installId;
	protected StatSpecifyReportedInfo info;

	protected e_2(Context context, int installId, StatSpecifyReportedInfo info) {
		this.k_2 = context;
		this.installId = installId;
		this.info = info;
	}

	public abstract f_2 a();

	public abstract boolean a(JSONObject jsonObject) throws JSONException;

	/** The user's type as the analytics server knows it. */
	public static class UserType {
		private final int type;
		public UserType(int type) {
			this.type = type;
		}
		public int d() {
			return type;
		}
	}
}
