/* Stand-in for the WeChat SDK's response base. */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
	public int errCode;
	public abstract int getType();
}
