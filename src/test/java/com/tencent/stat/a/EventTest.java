/*
 * Builds each analytics event on the test application's context, writes it into a new JSONObject,
 * and checks its type and the keys it wrote.
 */
package com.tencent.stat.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The analytics events write their fields into the report. */
@RunWith(RobolectricTestRunner.class)
public class EventTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void pageViewWritesPageReferrerAndDurationOnlyWhenSet() throws Exception {
		JSONObject json = new JSONObject();
		// The first argument lands under rf and the second under pi, with the duration 42 under
		// du.
		PageViewEvent event = new PageViewEvent(context, "home", "detail", 1, 42L, null);
		assertTrue(event.writeTo(json));
		assertEquals(EventType.PAGE_VIEW, event.getType());
		assertEquals("detail", json.getString("pi"));
		assertEquals("home", json.getString("rf"));
		assertEquals(42L, json.getLong("du"));

		JSONObject noDuration = new JSONObject();
		// With no referrer and no duration, neither key is written at all, rather than being
		// written as null.
		new PageViewEvent(context, null, "detail", 1, null, null).writeTo(noDuration);
		assertFalse(noDuration.has("du"));
		assertFalse(noDuration.has("rf"));
	}

	@Test
	public void sessionEnvWritesConfigAndDeviceDetails() throws Exception {
		JSONObject cfg = new JSONObject().put("v", 1);
		JSONObject json = new JSONObject();
		// The config object is nested whole under cfg beside the package name; ut is left out with
		// these arguments.
		SessionEnvEvent event = new SessionEnvEvent(context, 1, cfg, null);
		assertTrue(event.writeTo(json));
		assertEquals(EventType.SESSION_ENV, event.getType());
		assertEquals(1, json.getJSONObject("cfg").getInt("v"));
		assertEquals(context.getPackageName(), json.getString("pn"));
		assertFalse(json.has("ut"));
	}
}
