/*
 * Robolectric tests for community events: launching one across two screens and finding it in the
 * event list and among the user's launched events, and enrolling in and withdrawing from an
 * existing event, checked through the button label, toasts and the personal page's event list.
 * Event data is also fetched directly through AnalyticJson with the session cookie read from the
 * "ZTX" preferences.
 */
package com.solmeza.shequInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;

import com.example.zhlc.R;
import com.solmeza.AppTest;
import com.solmeza.data.HuodongData;
import com.solmeza.mainInterface.CommunityActivity;
import com.solmeza.util.AnalyticJson;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Events, enrolling and withdrawing, launching one in two steps, mine. */
public class HuodongTest extends AppTest {
	/** The text of my community page's 我的活动 list, once the page has loaded it. */
	private static String myEvents() throws InterruptedException {
		// huodongdatas is a static reference compared by identity, so a new object shows this page
		// start has loaded the events; row 5 of its list then opens 我的活动.
		Object before = com.solmeza.personalcenterInterface.CommunityPersonalActivity.huodongdatas;
		com.solmeza.personalcenterInterface.CommunityPersonalActivity page = start(com.solmeza.personalcenterInterface.CommunityPersonalActivity.class);
		waitUntil(() -> com.solmeza.personalcenterInterface.CommunityPersonalActivity.huodongdatas != before);
		((ListView) page.findViewById(R.id.personallist)).performItemClick(null, 5, 5);
		return textOf(next(page, com.solmeza.personalcenterInterface.PersonalInfoActivity1.class).findViewById(R.id.personalinfolist));
	}

	@Test
	public void launchedEventIsListedAndAmongMine() throws Exception {
		login("13800000001", "123456");
		FahuodongActivity first = start(FahuodongActivity.class);
		type(first, R.id.huodongedit2, "小区广场");
		type(first, R.id.huodongedit3, "10");
		click(first, R.id.xiayibu);
		// Without a title the first step is refused.
		assertEquals("请输入完整信息！", lastToast());
		type(first, R.id.huodongedit1, "广场舞比赛");
		chooseTime(first, R.id.huodongedit4, 2, 10);
		chooseTime(first, R.id.huodongedit5, 2, 12);
		chooseTime(first, R.id.huodongedit6, 1, 10);
		click(first, R.id.xiayibu);
		// The first screen starts the second for result; the request is kept to hand the second's
		// result back.
		Intent request = shadowOf(first).peekNextStartedActivityForResult().intent;
		FahuodongNextActivity second = next(first, FahuodongNextActivity.class);
		pickPicture(second, (GridView) second.findViewById(R.id.GridView1), picture("event.png"));
		type(second, R.id.zhuanfatext1, "欢迎报名");
		// zhuanfatext2 publishes the event.
		click(second, R.id.zhuanfatext2);
		waitUntil(() -> "发布成功！".equals(lastToast()));
		assertEquals(Activity.RESULT_OK, shadowOf(second).getResultCode());
		// Passing RESULT_OK back must make the first screen finish, closing the two-step flow.
		shadowOf(first).receiveResult(request, Activity.RESULT_OK, null);
		assertTrue(first.isFinishing());

		CommunityActivity community = start(CommunityActivity.class);
		click(community, R.id.fenlei);
		click(community, R.id.huodongLayout);
		waitUntil(() -> community.findViewById(R.id.huodonglist) != null);
		ListView list = (ListView) community.findViewById(R.id.huodonglist);
		// The new event is expected at row 1 of the event list.
		waitUntil(() -> list.getAdapter() != null && textOf(list.getAdapter().getView(1, null, list)).contains("广场舞比赛"));
		list.performItemClick(null, 0, 0);
		android.content.SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("ZTX", 0);
		// The launched events fetched straight from sns/event/mylaunch with the session must start
		// with this one.
		ArrayList<HuodongData> mine = AnalyticJson.getHuodongData(community, false, null, null, true, "1",
				"sns/event/mylaunch", prefs.getString("sess_name", null), prefs.getString(prefs.getString("sess_name", null), null));
		assertEquals("广场舞比赛", mine.get(0).getMap().get("title"));
	}

	@Test
	public void enrolAndWithdraw() throws Exception {
		login("13800000003", "123456");
		android.content.SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("ZTX", 0);
		String eventid = null;
		for (HuodongData e : AnalyticJson.getHuodongData(RuntimeEnvironment.getApplication(), false, null, null, false, null,
				"sns/event/update", prefs.getString("sess_name", null), prefs.getString(prefs.getString("sess_name", null), null))) {
			// Scans the event list for the one titled 周末烧烤 and keeps its id; if several match the
			// last wins, and none leaves eventid null.
			eventid = "周末烧烤".equals(e.getMap().get("title")) ? e.getMap().get("eventid") : eventid;
		}
		HuodongInfoActivity event = start(HuodongInfoActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				HuodongInfoActivity.class).putExtra("eventid", eventid));
		Button button = (Button) event.findViewById(R.id.button);
		// The button reads 报名 once the event's state has loaded for a user not yet enrolled.
		waitUntil(() -> "报名".contentEquals(button.getText()));
		button.performClick();
		waitUntil(() -> "报名成功！".equals(lastToast()));
		assertEquals("取消报名", button.getText().toString());
		String mine = myEvents();
		// (?s) lets .* span lines; the text must contain 报名截止时间： followed by four digits and a
		// hyphen.
		assertTrue(mine.contains("周末烧烤") && mine.matches("(?s).*报名截止时间：\\d{4}-.*"));
		button.performClick();
		waitUntil(() -> "已取消报名！".equals(lastToast()));
		// myEvents starts a fresh page, so this reflects the server after withdrawing.
		assertTrue(!myEvents().contains("周末烧烤"));
	}
}
