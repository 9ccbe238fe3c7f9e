/*
 * Signs in from the service tab and checks both the toast and the button's new text. It then opens
 * a second tab screen, whose button reads signed in once loaded, and expects a refusal.
 */
package com.solmeza.mainInterface;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.example.zhlc.R;
import com.solmeza.AppTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The daily sign-in on the service tab, once a day. */
public class SignInTest extends AppTest {
	@Test
	public void signsInOnceADay() throws Exception {
		login("13800000002", "123456");
		ServiceActivity service = start(ServiceActivity.class);
		TextView qiandao = (TextView) service.findViewById(R.id.qiandao);
		// The button text comes from a request, so the test waits for it before clicking.
		waitUntil(() -> "签到".contentEquals(qiandao.getText()));
		click(service, R.id.qiandao);
		waitUntil(() -> "已签到！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("已签到", qiandao.getText().toString());

		ServiceActivity again = start(ServiceActivity.class);
		TextView second = (TextView) again.findViewById(R.id.qiandao);
		waitUntil(() -> "已签到".contentEquals(second.getText()));
		click(again, R.id.qiandao);
		// Read right after the click with no wait, so the screen refuses from the state it has
		// already loaded.
		assertEquals("今天已经签到过了！", ShadowToast.getTextOfLatestToast());
	}
}
