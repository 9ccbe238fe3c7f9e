/*
 * Loads the shop named by the "id" extra on a worker thread. The handler then fills seven text
 * views and the comments list and shows the content layout. Once the data has loaded, tapping the
 * telephone row opens the dialer with the shop's number.
 */
package com.solmeza.zhoubianInterface;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zhlc.R;
import com.solmeza.data.ShangjiaData;
import com.solmeza.util.AnalyticJson;

import java.util.HashMap;

/**
 * A shop's details, opened with the shop's "id": its name, address, telephone, delivery terms and
 * the customers' comments.
 */
public class ShangjiaActivity extends Activity {
	private LinearLayout shangjialinearlayout;
	/**
	 * Filled in onCreate from ids in the same order as the values array in the handler, one to
	 * one.
	 */
	private TextView[] texts = new TextView[7];
	private ListView shangjiainfolist;
	private ShangjiaData shangjia;

	/**
	 * Runs on the main thread, where it may change the views; it expects the worker to have set
	 * shangjia.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			HashMap<String, String> info = shangjia.getData_info();
			// A missing shop name is taken to mean no such shop: a toast shows and the layout
			// stays hidden.
			if (info.get("shop_name") == null) {
				Toast.makeText(ShangjiaActivity.this, "商家不存在！", Toast.LENGTH_SHORT).show();
				return;
			}
			// Order matters: value i goes to texts[i], so shop_name lands in shangjiatext5 and the
			// comment count in shangjiatext11.
			String[] values = { info.get("shop_name"), "地址：" + info.get("address"),
					"电话：" + info.get("mobile"), "营业时间：" + info.get("info"),
					"配送费：" + info.get("delivery_price") + "元", "起送价：" + info.get("send_price") + "元",
					"评价（" + info.get("comment_total") + "）" };
			for (int i = 0; i < texts.length; i++) {
				texts[i].setText(values[i]);
			}
			// Each comment map's four keys feed the four text views of its row, by position.
			shangjiainfolist.setAdapter(new SimpleAdapter(ShangjiaActivity.this, shangjia.getComment_list(),
					R.layout.simple_list_item_18,
					new String[] { "shangjiatext1", "shangjiatext2", "shangjiatext3", "shangjiatext4" },
					new int[] { R.id.shangjiatext1, R.id.shangjiatext2, R.id.shangjiatext3, R.id.shangjiatext4 }));
			// Made visible only after the fields are filled.
			shangjialinearlayout.setVisibility(View.VISIBLE);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shangjiainfo);
		final Bundle bundle = getIntent().getExtras();
		TextView backButton = (TextView) findViewById(R.id.backButton);
		// The back arrow is a glyph from the icon font loaded from assets.
		backButton.setTypeface(Typeface.createFromAsset(getAssets(), "iconfont/iconfont.ttf"));
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.backText1)).setText("商家详情");
		shangjialinearlayout = (LinearLayout) findViewById(R.id.shangjialinearlayout);
		int[] ids = { R.id.shangjiatext5, R.id.shangjiatext6, R.id.shangjiatext7, R.id.shangjiatext8,
				R.id.shangjiatext9, R.id.shangjiatext10, R.id.shangjiatext11 };
		for (int i = 0; i < ids.length; i++) {
			texts[i] = (TextView) findViewById(ids[i]);
		}
		shangjiainfolist = (ListView) findViewById(R.id.shangjiainfolist);
		findViewById(R.id.relative02).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// If tapped before the load finishes, shangjia is still null and nothing happens.
				String mobile = shangjia == null ? null : shangjia.getData_info().get("mobile");
				if (mobile != null) {
					// ACTION_DIAL only opens the dialer with the number filled in; the user must
					// still place the call.
					startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mobile)));
				}
			}
		});
		new Thread(new Runnable() {
			public void run() {
				shangjia = AnalyticJson.getShangjiaInfoData(ShangjiaActivity.this, bundle.getString("id"));
				// Sent after shangjia is assigned, so the handler reads the loaded data.
				handler.sendEmptyMessage(0);
			}
		}).start();
	}
}
