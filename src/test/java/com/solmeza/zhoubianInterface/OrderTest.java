/*
 * Robolectric tests of ordering from the noodle shop through to my orders. The helpers build on
 * one another: customer registers, logs in and saves one address; cartOfTwo adds two products and
 * opens PaymentActivity; chooseAddress picks that address and hands the result back by hand.
 * unpaidOrder chains these and confirms once more, leaving an order unpaid. Orders are checked
 * both on screen and by querying AnalyticJson directly with the session read from shared
 * preferences. Each test registers or logs in with its own mobile number, so order counts belong
 * to that account alone.
 */
package com.solmeza.zhoubianInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PaidPayments;
import com.example.zhlc.R;
import com.solmeza.AppTest;
import com.solmeza.util.AnalyticJson;
import com.solmeza.view.TabView1;
import com.solmeza.view.TabView2;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Ordering and paying, the order's detail, praise and comment, and my orders. */
public class OrderTest extends AppTest {
	/**
	 * Resets the paid flag after every test, so paidOrderOpensItsPaymentPage cannot leave later
	 * tests answering paid.
	 */
	@After
	public void unpaid() {
		PaidPayments.paid(false);
	}

	private static String session(String key) {
		android.content.SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("ZTX", 0);
		// Only "name" is special: it returns the value under sess_name. Any other key returns the
		// value stored under the user name itself, so with sess_name "u1", session("id") reads the
		// entry "u1".
		return "name".equals(key) ? prefs.getString("sess_name", null) : prefs.getString(prefs.getString("sess_name", null), null);
	}

	/** A user with one delivery address, logged in. */
	private static void customer(String mobile) throws Exception {
		register(mobile, "pw");
		login(mobile, "pw");
		AddAddressActivity add = start(AddAddressActivity.class);
		type(add, R.id.name, "赵六");
		type(add, R.id.phonenum, mobile);
		type(add, R.id.address, "1栋101");
		click(add, R.id.save);
		// Waiting for the saved toast makes sure the address exists before chooseAddress runs,
		// which expects exactly one.
		waitUntil(() -> "保存成功！".equals(lastToast()));
	}

	/** Two products of the noodle shop in the cart, then on to the payment screen. */
	private static PaymentActivity cartOfTwo() throws Exception {
		// Shop id 3 is opened in the nearby mode, not the takeaway one.
		AmbitusOption22 goods = start(AmbitusOption22.class, new Intent(RuntimeEnvironment.getApplication(), AmbitusOption22.class)
				.putExtra("id", "3").putExtra("is_waimai_or_zhoubian", "zhoubian").putExtra("shop_name", "老王面馆"));
		// The shop section turning visible marks its goods as loaded.
		waitUntil(() -> goods.findViewById(R.id.dianpurelative).getVisibility() == View.VISIBLE);
		TabView2 tabs = (TabView2) ((ViewGroup) goods.findViewById(R.id.tablinearlayout)).getChildAt(0);
		ListView rows = (ListView) tabs.getCurrentTabView();
		// tuantext8 on rows 0 and 1 adds one of each product; idling then lets posted updates
		// finish before chooseok is pressed.
		rows.getAdapter().getView(0, null, rows).findViewById(R.id.tuantext8).performClick();
		rows.getAdapter().getView(1, null, rows).findViewById(R.id.tuantext8).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		click(goods, R.id.chooseok);
		return next(goods, PaymentActivity.class);
	}

	private static void chooseAddress(PaymentActivity payment) throws Exception {
		click(payment, R.id.chooseaddress);
		// The request intent is peeked before next takes the started activity, because
		// receiveResult needs that same intent to route the result.
		Intent request = shadowOf(payment).peekNextStartedActivityForResult().intent;
		SelectAddressActivity select = next(payment, SelectAddressActivity.class);
		ListView list = (ListView) ((ViewGroup) select.findViewById(R.id.addresslinearlayout)).getChildAt(0);
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		list.performItemClick(null, 0, 0);
		// Robolectric does not carry a result back between activities by itself, so the select
		// screen's result code and data are handed to payment here.
		shadowOf(payment).receiveResult(request, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
	}

	/** A new customer's order of two products, paid for with the stand-in, which answers unpaid. */
	private static void unpaidOrder(String mobile) throws Exception {
		customer(mobile);
		PaymentActivity payment = cartOfTwo();
		chooseAddress(payment);
		click(payment, R.id.queren);
		waitUntil(() -> "已取消支付".equals(lastToast()));
	}

	private ArrayList<HashMap<String, String>> orders(String state) {
		// Reads the logged-in user's orders in one state, such as nopay, through AnalyticJson
		// rather than through the screens.
		return AnalyticJson.getDingdanInfo(RuntimeEnvironment.getApplication(), "1", null, state, session("name"), session("id"));
	}

	@Test
	public void orderOfTwoProductsNeedsAnAddressAndStaysUnpaid() throws Exception {
		customer("13911110030");
		PaymentActivity payment = cartOfTwo();
		click(payment, R.id.queren);
		// Without an address the order is refused at once, before any payment is tried.
		assertEquals("请选择配送地址", lastToast());
		chooseAddress(payment);
		click(payment, R.id.queren);
		waitUntil(() -> "已取消支付".equals(lastToast()));

		ArrayList<HashMap<String, String>> unpaid = orders("nopay");
		assertEquals(1, unpaid.size());
		assertEquals("2", unpaid.get(0).get("goods_number"));
		ArrayList<HashMap<String, String>> lines = AnalyticJson.getOrderData(payment, unpaid.get(0).get("order_id"), session("name"), session("id"));
		assertEquals(2, lines.size());
		double sum = 0;
		for (HashMap<String, String> line : lines) {
			// Each line adds price times quantity; the two lines total 12.0 + 12.5 = 24.5, the
			// same sum the paid test finds as 24.50 on its receipt.
			sum += Double.valueOf(line.get("goods_price")) * Integer.valueOf(line.get("goods_number"));
		}
		assertEquals(12.0 + 12.5, sum, 0.001);
	}

	@Test
	public void paidOrderOpensItsPaymentPage() throws Exception {
		customer("13911110031");
		// Set before confirming, so the payment answers paid and PayInfoActivity opens instead of
		// the cancel toast.
		PaidPayments.paid(true);
		PaymentActivity payment = cartOfTwo();
		chooseAddress(payment);
		click(payment, R.id.queren);
		PayInfoActivity paid = nextWhenStarted(payment, PayInfoActivity.class);
		TextView total = (TextView) paid.findViewById(R.id.payinfo);
		waitUntil(() -> total.getText().toString().startsWith("支付成功"));
		assertTrue(total.getText().toString().contains("24.50"));
	}

	@Test
	public void myOrdersListPayAndCloseAnOrder() throws Exception {
		unpaidOrder("13911110032");

		DingdanInfoActivity mine = start(DingdanInfoActivity.class);
		waitUntil(() -> ((ViewGroup) mine.findViewById(R.id.tablinearlayout)).getChildCount() > 0);
		TabView1 tabs = (TabView1) ((ViewGroup) mine.findViewById(R.id.tablinearlayout)).getChildAt(0);
		ListView unpaid = (ListView) tabs.getTabView("未付款");
		assertEquals(1, unpaid.getAdapter().getCount());
		// The row's button pays again; with the flag unset, this ends in the same cancel toast.
		unpaid.getAdapter().getView(0, null, unpaid).findViewById(R.id.button).performClick();
		waitUntil(() -> "已取消支付".equals(lastToast()));

		unpaid.performItemClick(null, 0, 0);
		OrderDetailsActivity detail = next(mine, OrderDetailsActivity.class);
		ListView lines = (ListView) detail.findViewById(R.id.orderlist);
		waitUntil(() -> lines.getAdapter() != null && lines.getAdapter().getCount() == 2);

		// performItemClick does not trigger long clicks, so the listener is called directly; the
		// positive button confirms, and the nopay query then finds nothing.
		unpaid.getOnItemLongClickListener().onItemLongClick(unpaid, null, 0, 0);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> "删除成功！".equals(lastToast()));
		assertEquals(0, orders("nopay").size());
	}

	@Test
	public void consumedOrderIsPraisedAndCommentedFromMyOrdersAndTheCommentShowsUnderTheShop() throws Exception {
		login("13800000001", "123456");
		com.solmeza.mainInterface.PersonalCenterActivity me = start(com.solmeza.mainInterface.PersonalCenterActivity.class);
		((ListView) me.findViewById(R.id.personalcenterlist)).performItemClick(null, 2, 2);
		DingdanInfoActivity mine = next(me, DingdanInfoActivity.class);
		waitUntil(() -> ((ViewGroup) mine.findViewById(R.id.tablinearlayout)).getChildCount() > 0);
		TabView1 tabs = (TabView1) ((ViewGroup) mine.findViewById(R.id.tablinearlayout)).getChildAt(0);
		assertTrue(textOf(tabs.getTabView("未消费")).contains("兑换码：730461"));
		ListView consumed = (ListView) tabs.getTabView("已消费");
		assertEquals(1, consumed.getAdapter().getCount());

		consumed.performItemClick(null, 0, 0);
		OrderDetailsActivity detail = next(mine, OrderDetailsActivity.class);
		ListView lines = (ListView) detail.findViewById(R.id.orderlist);
		waitUntil(() -> lines.getAdapter() != null && lines.getAdapter().getCount() == 2);
		// ordertext4 on the first order line likes that product.
		lines.getAdapter().getView(0, null, lines).findViewById(R.id.ordertext4).performClick();
		waitUntil(() -> "点赞成功！".equals(lastToast()));
		// The order's own like and the comment are answered off the UI thread.
		TextView like = (TextView) consumed.getAdapter().getView(0, null, consumed).findViewById(R.id.zan);
		like.performClick();
		assertEquals(mine.getString(R.string.zan), like.getText().toString());
		waitUntil(() -> mine.getString(R.string.zanhou).equals(like.getText().toString()));

		consumed.getAdapter().getView(0, null, consumed).findViewById(R.id.button).performClick();
		AccessActivity comment = next(mine, AccessActivity.class);
		// The first send has no text and is refused. After typing, the same toast is still the
		// latest right after sending, since the thanks toast only follows the answer.
		click(comment, R.id.fasong);
		assertEquals("请输入您的评论！", lastToast());
		type(comment, R.id.feedbacktext, "面很好吃");
		click(comment, R.id.fasong);
		assertEquals("请输入您的评论！", lastToast());
		waitUntil(() -> "谢谢您的评论！".equals(lastToast()));

		// Shop 3's comment tab now shows the comment just written.
		ShangpuActivity shop = start(ShangpuActivity.class, new Intent(RuntimeEnvironment.getApplication(), ShangpuActivity.class).putExtra("id", "3"));
		waitUntil(() -> shop.findViewById(R.id.gameviewrelative).getVisibility() == View.GONE);
		TabView1 shopTabs = (TabView1) ((ViewGroup) shop.findViewById(R.id.tablinearlayout)).getChildAt(0);
		assertTrue(textOf(shopTabs.getTabView("评价")).contains("面很好吃"));
	}
}
