/*
 * Books a property repair and a pipe clearing through their forms, checking the incomplete-form
 * refusals along the way, then cancels one booking in the orders screen. Both forms share the room
 * name, time and note fields that book fills in. The server address is switched once to an
 * unreachable port, so the pipe screen is also seen loading with no server.
 */
package com.solmeza.moduleInterface;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.ListView;

import com.example.zhlc.R;
import com.solmeza.AppTest;
import com.solmeza.data.CacheSetting;
import com.solmeza.personalcenterInterface.DingdanInfo1Activity;
import com.solmeza.view.TabView3;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** A property repair and a pipe clearing appointment, listed among mine and cancelled. */
public class AppointmentsTest extends AppTest {
	/**
	 * Either flag can be false to leave that field empty and reach the refusal; the house choice
	 * is community 0, tower 0, house 1.
	 */
	private static void book(android.app.Activity form, boolean house, boolean time) throws InterruptedException {
		if (house) {
			chooseHouse(form, R.id.roomname, 0, 0, 1);
		}
		if (time) {
			chooseTomorrow(form, R.id.time);
		}
		type(form, R.id.wuyefuwuedit4, "请尽快上门");
		click(form, R.id.queding);
	}

	/**
	 * The orders screen builds its tab view as the first child of this layout; the page for each
	 * tag is a list.
	 */
	private static ListView tab(DingdanInfo1Activity mine, String tag) {
		TabView3 tabs = (TabView3) ((ViewGroup) mine.findViewById(R.id.tablinearlayout)).getChildAt(0);
		return (ListView) tabs.getTabView(tag);
	}

	@Test
	public void repairAndPipeAppointmentsAreListedAndCancelled() throws Exception {
		register("13911110010", "pw");
		login("13911110010", "pw");
		Module4Activity repair = (Module4Activity) ServicesTest.tile(3, Module4Activity.class);
		// The spinner gets its adapter once the form's data has loaded.
		waitUntil(() -> ((android.widget.Spinner) repair.findViewById(R.id.wuyefuwuedit3)).getAdapter() != null);
		book(repair, false, true);
		assertEquals("请输入完整信息！", lastToast());
		// The time picked in the refused first try stays on the form, so adding the house
		// completes it.
		book(repair, true, false);
		waitUntil(() -> "提交成功！".equals(lastToast()));

		// Port 1 refuses the connection; the screen must still hide its loading view.
		CacheSetting.gen_url = "http://127.0.0.1:1/";
		Module5Activity offline = (Module5Activity) ServicesTest.tile(6, Module5Activity.class);
		waitUntil(() -> offline.findViewById(R.id.gameviewrelative).getVisibility() == android.view.View.GONE);
		CacheSetting.gen_url = server.url();
		Module5Activity pipe = (Module5Activity) ServicesTest.tile(6, Module5Activity.class);
		waitUntil(() -> pipe.findViewById(R.id.gameviewrelative).getVisibility() == android.view.View.GONE);
		book(pipe, true, false);
		assertEquals("请输入完整信息！", lastToast());
		// Picking a new community and tower and then closing the house list leaves the form with
		// no house, even though one was chosen before.
		android.app.Dialog shown = ShadowDialog.getLatestDialog();
		click(pipe, R.id.roomname);
		waitUntil(() -> ShadowDialog.getLatestDialog() != shown);
		choose(0, true);
		choose(0, true);
		ShadowDialog.getLatestDialog().dismiss();
		book(pipe, false, true);
		assertEquals("请输入完整信息！", lastToast());
		// The time from the previous try stays on the form, so choosing the house completes it.
		book(pipe, true, false);
		waitUntil(() -> "提交成功！".equals(lastToast()));

		Module5Activity left = (Module5Activity) ServicesTest.tile(6, Module5Activity.class);
		waitUntil(() -> left.findViewById(R.id.gameviewrelative).getVisibility() == android.view.View.GONE);
		leaveWhileTowersLoad(left);
		Module4Activity leftRepair = (Module4Activity) ServicesTest.tile(3, Module4Activity.class);
		leaveWhileTowersLoad(leftRepair);

		// Two property orders are expected, the repair and the pipe clearing; the two abandoned
		// forms added none.
		DingdanInfo1Activity mine = start(DingdanInfo1Activity.class);
		waitUntil(() -> ((ViewGroup) mine.findViewById(R.id.tablinearlayout)).getChildCount() > 0);
		ListView property = tab(mine, "物业订单");
		assertEquals(2, property.getAdapter().getCount());
		property.getAdapter().getView(0, null, property).findViewById(R.id.button).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitUntil(() -> tab(mine, "物业订单").getAdapter().getCount() == 1);

		// A fresh screen reloads the orders, so finding one row there shows that the cancellation
		// reached the server.
		DingdanInfo1Activity again = start(DingdanInfo1Activity.class);
		waitUntil(() -> ((ViewGroup) again.findViewById(R.id.tablinearlayout)).getChildCount() > 0);
		assertEquals(1, tab(again, "物业订单").getAdapter().getCount());
	}
}
