/* Stand-in for the analytics SDK's event types. */
package com.tencent.stat.a;

public enum f_2 {
	PAGE_VIEW, SESSION_ENV
}
