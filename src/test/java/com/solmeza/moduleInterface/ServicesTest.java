/*
 * Taps the service tab's tiles and walks the screen each one leads to: notices, property fees,
 * housekeeping orders, the web pages of more services, two shop tiles and security. The other
 * screen tests share tile, and the indexes used here are what tie each tile to its screen. Fee
 * payment goes through PaidPayments, whose static answer is set to paid for one step and reset
 * after every test.
 */
package com.solmeza.moduleInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.webkit.WebView;

import com.alipay.sdk.app.PaidPayments;
import com.example.zhlc.R;
import com.solmeza.AppTest;
import com.solmeza.mainInterface.ServiceActivity;
import com.solmeza.personalcenterInterface.DingdanInfo1Activity;
import com.solmeza.personalcenterInterface.HomePageActivity;
import com.solmeza.view.DraggableGridView;
import com.solmeza.zhoubianInterface.AmbitusOption22;

import org.junit.After;
import org.junit.Test;

/** Notices, property fee, housekeeping, more services, laundry and locksmith. */
public class ServicesTest extends AppTest {
	/**
	 * PayTask.answer is static, so without this reset a paid answer would outlive its test.
	 */
	@After
	public void unpaid() {
		PaidPayments.paid(false);
	}

	/** Presses a tile of the service tab and lets go over the tile at another place, after a long press when dragging. */
	private static void touch(DraggableGridView grid, int from, int to, boolean drag) {
		// The press starts at the centre of tile from and ends at the centre of tile to; the same
		// index gives a plain tap.
		View down = grid.getChildAt(from), up = grid.getChildAt(to);
		long now = SystemClock.uptimeMillis();
		grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
				down.getLeft() + down.getWidth() / 2f, down.getTop() + down.getHeight() / 2f, 0));
		if (drag) {
			// Idling 600 ms lets the long press fire, so the grid treats the move as a drag.
			shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
		}
		// The release comes 50 ms after the press.
		grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP,
				up.getLeft() + up.getWidth() / 2f, up.getTop() + up.getHeight() / 2f, 0));
	}

	/** Taps a tile of the service tab, as a finger does on the tile grid. */
	public static Activity tile(int index, Class<? extends Activity> screen) {
		// Each call starts its own tab screen, and next checks the class of the screen that was
		// started.
		ServiceActivity service = start(ServiceActivity.class);
		touch((DraggableGridView) service.findViewById(R.id.dgv), index, index, false);
		return next(service, screen);
	}

	@Test
	public void draggedTileKeepsOpeningItsOwnScreen() throws Exception {
		ServiceActivity service = start(ServiceActivity.class);
		DraggableGridView grid = (DraggableGridView) service.findViewById(R.id.dgv);
		// Tile 8 opens more services; after it is dragged to slot 0, a tap on slot 0 must still
		// open Module9Activity.
		touch(grid, 8, 0, true);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		touch(grid, 0, 0, false);
		next(service, Module9Activity.class);
		// Drags the tile back to slot 8; reaching the end without an error is the whole check.
		touch(grid, 0, 8, true);
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	@Test
	public void noticesListAndDetail() throws Exception {
		login("13800000001", "123456");
		Module1Activity notices = (Module1Activity) tile(0, Module1Activity.class);
		ListView list = (ListView) notices.findViewById(R.id.tongzhilist);
		// Waits for more than two rows, so position 1 exists.
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
		list.performItemClick(null, 1, 1);
		Module1InfoActivity detail = next(notices, Module1InfoActivity.class);
		assertEquals("垃圾分类宣传", ((TextView) detail.findViewById(R.id.gonggaotext1)).getText().toString());
	}

	/** The fee rows as the list lays them out, on a screen tall enough for both. */
	private static View[] feeRows(Module2Activity fees) throws InterruptedException {
		ListView list = (ListView) fees.findViewById(R.id.wuyefeilist);
		// A ListView lays out only the rows that fit, so the h900dp qualifier on the fee test lets
		// both rows become children.
		waitUntil(() -> list.getChildCount() == 2);
		return new View[] { list.getChildAt(0), list.getChildAt(1) };
	}

	/** Presses a row's 缴费 and waits for the order that reaches the payment stand-in. */
	private static void pay(View row, String amount) throws InterruptedException {
		assertTrue(row.findViewById(R.id.jiaofei).performClick());
		// String.valueOf turns a missing last order into "null", so the wait can start before any
		// order has been placed.
		waitUntil(() -> String.valueOf(PaidPayments.lastOrder()).contains("total_fee=\"" + amount + "\""));
	}

	@Test
	@org.robolectric.annotation.Config(qualifiers = "h900dp")
	public void propertyFeePaysThePressedRowsOwnAmount() throws Exception {
		login("13800000001", "123456");
		Module2Activity fees = (Module2Activity) tile(5, Module2Activity.class);
		View[] rows = feeRows(fees);
		// Row 1 is the month in arrears.
		assertTrue(textOf(rows[1]).contains("2027年3月（已欠费）"));
		pay(rows[0], "360");
		// The default answer is unpaid, so the screen reports the payment as cancelled.
		waitUntil(() -> "已取消支付".equals(lastToast()));
		((android.widget.Spinner) rows[0].findViewById(R.id.spinner)).setSelection(1);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// Selection 1 lowers row 0's amount from 360 to 90.00.
		assertTrue(textOf(rows[0]).contains("应付：90.00元"));
		// Paying row 1 and then row 0 shows that each order carries the pressed row's amount and
		// that row 0 keeps its changed selection.
		pay(rows[1], "400");
		pay(rows[0], "90");

		PaidPayments.paid(true);
		// A fresh screen starts at the default selection again, so row 0 pays 360, and this time
		// the answer is paid.
		pay(feeRows(start(Module2Activity.class))[0], "360");
		waitUntil(() -> "支付成功".equals(lastToast()));
	}

	@Test
	public void housekeepingAppointmentIsListedAmongMine() throws Exception {
		login("13800000001", "123456");
		Module3Activity kinds = (Module3Activity) tile(1, Module3Activity.class);
		GridView grid = (GridView) kinds.findViewById(R.id.gv_jz);
		waitUntil(() -> grid.getAdapter() != null);
		grid.performItemClick(null, 0, 0);
		JiazhengInfoActivity providers = next(kinds, JiazhengInfoActivity.class);
		ListView list = (ListView) providers.findViewById(R.id.jiazhenginfolist);
		// Two providers are listed; the button on row 0 opens its order form.
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		list.getAdapter().getView(0, null, list).findViewById(R.id.button).performClick();
		JiazhengDingdanActivity order = next(providers, JiazhengDingdanActivity.class);
		click(order, R.id.tijiaodingdan);
		assertEquals("请选择时间！", lastToast());
		chooseTomorrow(order, R.id.jiazhengedit4);
		// A second pick replaces the first: two days ahead at hour 9 shows as 09:00.
		chooseTime(order, R.id.jiazhengedit4, 2, 9);
		assertTrue(((TextView) order.findViewById(R.id.jiazhengedit4)).getText().toString().endsWith("09:00"));
		click(order, R.id.tijiaodingdan);
		// With the time set, the missing house is the next refusal.
		assertEquals("请选择房间号！", lastToast());
		chooseHouse(order, R.id.roomname, 0, 0, 0);
		click(order, R.id.tijiaodingdan);
		waitUntil(() -> order.isFinishing());
		list.getAdapter().getView(0, null, list).findViewById(R.id.button).performClick();
		// The form is opened again and left while its towers load.
		leaveWhileTowersLoad(next(providers, JiazhengDingdanActivity.class));

		DingdanInfo1Activity mine = start(DingdanInfo1Activity.class);
		waitUntil(() -> mine.findViewById(R.id.gameviewrelative).getVisibility() == View.GONE);
		// The order appears in the orders screen once its loading view is gone.
		assertTrue(textOf(mine.getWindow().getDecorView()).contains("洁净家政"));
	}

	@Test
	public void moreServicesOpenTheirWebPage() throws Exception {
		login("13800000001", "123456");
		Module9Activity more = (Module9Activity) tile(8, Module9Activity.class);
		ListView list = (ListView) more.findViewById(R.id.gengduolist);
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		// Row 0's view is passed back as the view to reuse; the adapter must rebind it to row 1's
		// text.
		View reused = list.getAdapter().getView(0, null, list);
		assertTrue(textOf(list.getAdapter().getView(1, reused, list)).contains("公交查询"));
		list.performItemClick(null, 1, 1);
		HomePageActivity page = next(more, HomePageActivity.class);
		assertEquals("公交查询", ((TextView) page.findViewById(R.id.backText1)).getText().toString());
		// The page loads the entry's HTML file from the stub server.
		assertEquals(server.url() + "files/func-2.html",
				shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void laundryAndLocksmithTilesShowTheirShopsGoods() throws Exception {
		// Needs no login: both tiles open the same shop screen, each showing a different shop's
		// goods.
		AmbitusOption22 laundry = (AmbitusOption22) tile(2, AmbitusOption22.class);
		waitUntil(() -> laundry.findViewById(R.id.dianpurelative).getVisibility() == View.VISIBLE);
		assertTrue(textOf(laundry.getWindow().getDecorView()).contains("衬衫干洗"));
		AmbitusOption22 locksmith = (AmbitusOption22) tile(7, AmbitusOption22.class);
		waitUntil(() -> locksmith.findViewById(R.id.dianpurelative).getVisibility() == View.VISIBLE);
		assertTrue(textOf(locksmith.getWindow().getDecorView()).contains("普通开锁"));
	}

	@Test
	public void securityTileOpensTheSecurityPage() throws Exception {
		Module6Activity security = (Module6Activity) tile(9, Module6Activity.class);
		// Read with no wait, so the title is set while the screen starts.
		assertEquals("安防", ((TextView) security.findViewById(R.id.backText1)).getText().toString());
	}
}
