/*
 * Robolectric tests that walk the shopping sections and their pages against the seeded shops and
 * goods. section opens ShoppingActivity and clicks one cell of its grid, filter picks a category
 * from the pop-up that the filter button opens, and shown gathers a screen's text for contains
 * checks. List counts are awaited rather than read at once, since pages fill after loading. A
 * page's loading view turning GONE, or its shop section turning VISIBLE, is used as the sign that
 * loading ended.
 */
package com.solmeza.zhoubianInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.zhlc.R;
import com.solmeza.AppTest;
import com.solmeza.mainInterface.PhotoViewActivity;
import com.solmeza.mainInterface.ShoppingActivity;
import com.solmeza.util.AnalyticJson;
import com.solmeza.view.TabView2;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The shop's pages and their category filters, a shop, a product and its pictures. */
public class ShopTest extends AppTest {
	/** Opens the shop section at that position of the shop tab's grid. */
	static Activity section(int position, Class<? extends Activity> screen) {
		ShoppingActivity shop = start(ShoppingActivity.class);
		((GridView) shop.findViewById(R.id.gouwulist)).performItemClick(null, position, position);
		// With null for screen, the click's outcome is left to the caller and null is returned;
		// otherwise next returns the screen that was started.
		return screen == null ? null : next(shop, screen);
	}

	/** Picks a category in the pop-up menu that the filter button opens. */
	static void filter(Activity page, int category) {
		click(page, R.id.shuaixuan);
		// The menu is taken as the latest pop-up the application shadow saw, so it must be opened
		// just before this line.
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((GridView) menu.getContentView().findViewById(R.id.GridView1)).performItemClick(null, category, category);
	}

	static String shown(Activity screen) {
		// Reads from the window's decor view, so all text on the screen counts, not only one list.
		return textOf(screen.getWindow().getDecorView());
	}

	@Test
	public void sectionsOpenTheirPagesAndPagelessOnesNothing() throws Exception {
		section(0, AmbitusOption1.class);
		section(1, AmbitusOption2.class);
		section(3, AmbitusOption4.class);
		section(5, AmbitusOption5.class);
		// Cells 2 and 4 start no activity, so nothing is queued as the next started activity.
		ShoppingActivity shop = start(ShoppingActivity.class);
		((GridView) shop.findViewById(R.id.gouwulist)).performItemClick(null, 2, 2);
		((GridView) shop.findViewById(R.id.gouwulist)).performItemClick(null, 4, 4);
		assertNull(shadowOf(shop).getNextStartedActivity());
	}

	@Test
	public void homeRecommendsGoodsThatOpenTheirPage() throws Exception {
		ShoppingActivity shop = start(ShoppingActivity.class);
		ListView recommended = (ListView) shop.findViewById(R.id.listview);
		// Row 0 of the recommendations opens a product page, and row 1 opens a shop's goods page
		// titled with the shop name.
		waitUntil(() -> recommended.getAdapter() != null);
		assertTrue(textOf(recommended).contains("牛肉面"));
		recommended.performItemClick(null, 0, 0);
		ShangpingInfoActivity product = next(shop, ShangpingInfoActivity.class);
		waitUntil(() -> product.findViewById(R.id.gameviewrelative).getVisibility() == View.GONE);
		assertTrue(shown(product).contains("牛肉面"));
		recommended.performItemClick(null, 1, 1);
		AmbitusOption22 goods = next(shop, AmbitusOption22.class);
		waitUntil(() -> goods.findViewById(R.id.dianpurelative).getVisibility() == View.VISIBLE);
		assertEquals("老王面馆", ((TextView) goods.findViewById(R.id.backText1)).getText().toString());
	}

	@Test
	public void nearbyShopsNarrowByCategory() throws Exception {
		AmbitusOption1 nearby = (AmbitusOption1) section(0, AmbitusOption1.class);
		ListView list = (ListView) nearby.findViewById(R.id.zhoubianlist);
		// Counts are written as shops plus two, since the adapter holds two entries besides the
		// shops: three shops at first, one after category 0.
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3 + 2);
		filter(nearby, 0);
		waitUntil(() -> list.getAdapter().getCount() == 1 + 2);
		assertTrue(shown(nearby).contains("老王面馆"));
		list.performItemClick(null, 1, 1);
		next(nearby, ShangpuActivity.class);
	}

	@Test
	public void takeawayListsTheShopsThatDeliver() throws Exception {
		AmbitusOption2 takeaway = (AmbitusOption2) section(1, AmbitusOption2.class);
		ListView list = (ListView) takeaway.findViewById(R.id.waimailist);
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		list.performItemClick(null, 0, 0);
		// Takeaway opens the same goods screen as the nearby section, told apart by the waimai
		// mode extra.
		assertEquals("waimai", next(takeaway, AmbitusOption22.class).getIntent().getStringExtra("is_waimai_or_zhoubian"));
	}

	@Test
	public void groupBuysNarrowByCategoryAndEndAfterTheLastPage() throws Exception {
		AmbitusOption4 group = (AmbitusOption4) section(3, AmbitusOption4.class);
		ListView list = (ListView) group.findViewById(R.id.tuangoulist);
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		filter(group, 0);
		waitUntil(() -> list.getAdapter().getCount() == 1 && shown(group).contains("牛肉面"));
		// Page 2 of group buys comes back empty, so the list ends with the first page.
		assertEquals(0, AnalyticJson.getTuangouData(group, "2", "", "group").getRecommend_list().size());
	}

	@Test
	public void specialsListThePromotedGoods() throws Exception {
		AmbitusOption5 specials = (AmbitusOption5) section(5, AmbitusOption5.class);
		ListView list = (ListView) specials.findViewById(R.id.tuangoulist);
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		assertTrue(shown(specials).contains("拍黄瓜"));
		com.solmeza.view.MyScrollView page = (com.solmeza.view.MyScrollView) specials.findViewById(R.id.scrollview);
		// Idling first lets layout finish so the child's height is real. Scrolling to that height
		// reaches the bottom and loads a second page, taking the list from 2 to 4 entries.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		page.scrollTo(0, page.getChildAt(0).getHeight());
		waitUntil(() -> list.getAdapter().getCount() == 4);
		assertTrue(textOf(list).contains("炸酱面"));
		// Category 1 leaves one special.
		filter(specials, 1);
		waitUntil(() -> list.getAdapter().getCount() == 1 && textOf(list).contains("换锁芯"));
	}

	@Test
	public void shopShowsItsGoodsAndDetailsAndAnUnknownShopIsSaidSo() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShangpuActivity.class).putExtra("id", "3");
		ShangpuActivity shop = start(ShangpuActivity.class, intent);
		waitUntil(() -> shop.findViewById(R.id.gameviewrelative).getVisibility() == View.GONE);
		assertTrue(shown(shop).contains("炸酱面"));

		AmbitusOption22 goods = start(AmbitusOption22.class, new Intent(RuntimeEnvironment.getApplication(), AmbitusOption22.class)
				.putExtra("id", "3").putExtra("is_waimai_or_zhoubian", "zhoubian").putExtra("shop_name", "老王面馆"));
		waitUntil(() -> goods.findViewById(R.id.dianpurelative).getVisibility() == View.VISIBLE);
		// The shop name on the goods screen opens the shop's details, including its opening hours.
		click(goods, R.id.shangpuname);
		ShangjiaActivity details = next(goods, ShangjiaActivity.class);
		waitUntil(() -> "老王面馆".contentEquals(((TextView) details.findViewById(R.id.shangjiatext5)).getText()));
		assertTrue(shown(details).contains("营业时间：07:00-21:00"));

		// An id with no shop ends in a not-found toast instead of a details page.
		ShangjiaActivity unknown = start(ShangjiaActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				ShangjiaActivity.class).putExtra("id", "999"));
		waitUntil(() -> "商家不存在！".equals(lastToast()));
	}

	@Test
	public void productShowsItsDetailAndPictures() throws Exception {
		// goods_id 301 is the beef noodle product, whose picture is served under the seed path
		// with the same id.
		ShangpingInfoActivity product = start(ShangpingInfoActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				ShangpingInfoActivity.class).putExtra("goods_id", "301").putExtra("isshangpuormain", "main"));
		waitUntil(() -> product.findViewById(R.id.gameviewrelative).getVisibility() == View.GONE);
		assertTrue(shown(product).contains("牛肉面"));
		click(product, R.id.shangpingimg);
		PhotoViewActivity full = next(product, PhotoViewActivity.class);
		assertEquals(server.url() + "files/seed/goods/301.png", full.getIntent().getStringExtra("url0"));
		// Buy is pressed before and after logging in; next then takes the Payment2Activity that
		// was started.
		click(product, R.id.besure);
		login("13800000001", "123456");
		click(product, R.id.besure);
		Payment2Activity pay = next(product, Payment2Activity.class);
		// One press of paymenttext03 brings the total to ￥29.70元.
		click(pay, R.id.paymenttext03);
		assertEquals("￥29.70元", ((TextView) pay.findViewById(R.id.paymenttext3)).getText().toString());
		TextView points = (TextView) pay.findViewById(R.id.jifentext1);
		// Keeps pressing until the points label reads not-enough-points, bounded at 20 presses, so
		// a label that never changes cannot loop forever.
		for (int i = 0; i < 20 && !"积分不足".contentEquals(points.getText()); i++) {
			click(pay, R.id.paymenttext03);
		}
		assertEquals("积分不足", points.getText().toString());
		// paymenttext01 puts the label back to the question of whether to use points.
		click(pay, R.id.paymenttext01);
		assertEquals("是否使用积分", points.getText().toString());

		AmbitusOption22 goods = start(AmbitusOption22.class, new Intent(RuntimeEnvironment.getApplication(), AmbitusOption22.class)
				.putExtra("id", "3").putExtra("is_waimai_or_zhoubian", "zhoubian").putExtra("shop_name", "老王面馆"));
		waitUntil(() -> goods.findViewById(R.id.dianpurelative).getVisibility() == View.VISIBLE);
		TabView2 tabs = (TabView2) ((ViewGroup) goods.findViewById(R.id.tablinearlayout)).getChildAt(0);
		ListView rows = (ListView) tabs.getCurrentTabView();
		// Row 0's picture opens that product's picture screen on top of the goods screen.
		rows.getAdapter().getView(0, null, rows).findViewById(R.id.imageView).performClick();
		GoodsInfoPicActivity picture = next(goods, GoodsInfoPicActivity.class);
		assertTrue(shown(picture).contains("牛肉面"));
		// Two presses of goodstext6 and one of goodstext4 are made on the picture screen; after
		// idling, the goods screen's price starts with ￥12.00.
		click(picture, R.id.goodstext6);
		click(picture, R.id.goodstext6);
		click(picture, R.id.goodstext4);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(((TextView) goods.findViewById(R.id.price)).getText().toString().startsWith("￥12.00 "));
	}
}
