/* Stand-in for the analytics SDK's event types. */
package com.tencent.stat.a;

public enum EventType {
	PAGE_VIEW, SESSION_ENV
}
