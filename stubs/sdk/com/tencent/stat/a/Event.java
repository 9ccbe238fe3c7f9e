/*
 * Stand-in for the analytics SDK's event base: the context, install id and reporting settings,
 * and the user type that the events read.
 */
package com.tencent.stat.a;

import android.content.Context;

import com.tencent.stat.StatSpecifyReportedInfo;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class Event {
	protected UserType userType;
	protected Context context;
	protected int installId;
	protected StatSpecifyReportedInfo info;

	protected Event(Context context, int installId, StatSpecifyReportedInfo info) {
		this.context = context;
		this.installId = installId;
		this.info = info;
	}

	public abstract EventType getType();

	public abstract boolean writeTo(JSONObject jsonObject) throws JSONException;

	/** The user's type as the analytics server knows it. */
	public static class UserType {
		private final int type;
		public UserType(int type) {
			this.type = type;
		}
		public int getType() {
			return type;
		}
	}
}
