/*
 * Publishes a rental with a picture, opens it from the list, views and saves its picture, then
 * publishes twenty more and pages back to the first. The test reaches the list, publish form,
 * detail and photo screens through the intents that each screen starts.
 */
package com.solmeza.moduleInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.zhlc.R;
import com.solmeza.AppTest;
import com.solmeza.data.CacheSetting;
import com.solmeza.mainInterface.PhotoViewActivity;

import java.io.File;


import org.junit.Test;

/** Rentals are published with pictures, listed newest first, shown in detail and full screen. */
public class RentalsTest extends AppTest {
	@Test
	public void publishedRentalHeadsTheListAndOpensWithItsPictures() throws Exception {
		login("13800000001", "123456");
		Module7Activity rentals = (Module7Activity) ServicesTest.tile(4, Module7Activity.class);
		waitUntil(() -> rentals.findViewById(R.id.gameviewrelative).getVisibility() == View.GONE);
		click(rentals, R.id.backText2);
		PublicActivity publish = next(rentals, PublicActivity.class);
		click(publish, R.id.fabu);
		// Checked before any field: a form with no picture is refused first.
		assertEquals("至少需要上传一张图片！", lastToast());
		pickPicture(publish, (GridView) publish.findViewById(R.id.GridView1), picture("room.png"));
		// Fields and values pair up by index; publictext11, the title, is left out so that the
		// next submit is refused.
		int[] fields = { R.id.publictext1, R.id.publictext4, R.id.publictext5, R.id.publictext6, R.id.publictext7,
				R.id.publictext8, R.id.publictext81, R.id.publictext9, R.id.publictext10, R.id.publictext12 };
		String[] values = { "张先生", "13800000001", "2", "1", "1", "80", "5", "1500", "精装", "采光好" };
		for (int i = 0; i < fields.length; i++) {
			type(publish, fields[i], values[i]);
		}
		click(publish, R.id.fabu);
		assertEquals("请输入完整信息！", lastToast());
		type(publish, R.id.publictext11, "两室一厅出租");
		click(publish, R.id.fabu);
		waitUntil(() -> "发布成功！".equals(lastToast()));

		ListView list = (ListView) rentals.findViewById(R.id.zufanglist);
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
		// Position 1 holds the newest rental, as the title check on the detail screen shows.
		list.performItemClick(null, 1, 1);
		ZufangInfoActivity detail = next(rentals, ZufangInfoActivity.class);
		TextView title = (TextView) detail.findViewById(R.id.zufangtext0);
		waitUntil(() -> "两室一厅出租".contentEquals(title.getText()));
		click(detail, R.id.imageview);
		PhotoViewActivity photos = next(detail, PhotoViewActivity.class);
		String url = photos.getIntent().getStringExtra("url0");
		assertTrue(url.startsWith(server.url() + "files/rental/"));
		click(photos, R.id.download);
		// The picture is saved under CacheSetting.path, named after the last segment of its URL.
		File saved = new File(CacheSetting.path, url.substring(url.lastIndexOf('/') + 1));
		waitUntil(() -> saved.length() > 0);

		// Titles run from 单间出租0 to 单间出租19; each form finishes once its rental is published.
		for (int n = 0; n < 20; n++) {
			click(rentals, R.id.backText2);
			PublicActivity another = next(rentals, PublicActivity.class);
			pickPicture(another, (GridView) another.findViewById(R.id.GridView1), picture("room.png"));
			for (int i = 0; i < fields.length; i++) {
				type(another, fields[i], values[i]);
			}
			type(another, R.id.publictext11, "单间出租" + n);
			click(another, R.id.fabu);
			waitUntil(another::isFinishing);
		}
		Module7Activity again = (Module7Activity) ServicesTest.tile(4, Module7Activity.class);
		ListView all = (ListView) again.findViewById(R.id.zufanglist);
		// The newest rental heads the first page; the first rental, behind twenty newer ones, is
		// looked for after two more pages.
		waitUntil(() -> all.getAdapter() != null && textOf(all).contains("单间出租19"));
		loadMore(all);
		loadMore(all);
		assertTrue(textOf(all).contains("两室一厅出租"));
	}
}
