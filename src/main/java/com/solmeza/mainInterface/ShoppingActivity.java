/*
 * Builds the shop tab. onCreate fills the section grid from a list of string resource ids and then
 * loads the home page data on a background thread. The handler fills the banner, the advert and
 * the recommended list once gouwu arrives, or shows a toast when the load fails. The recommended
 * list gets its adapter only in that handler, so its row clicks can only come after gouwu is set.
 * Each click then opens the page chosen by the goods' show_type.
 */
package com.solmeza.mainInterface;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.example.zhlc.R;
import com.solmeza.data.GouwuData;
import com.solmeza.util.AnalyticJson;
import com.solmeza.view.AsyncTaskImageLoad;
import com.solmeza.view.GouwuListAdapter;
import com.solmeza.view.TuangouAdapter;
import com.solmeza.zhoubianInterface.AmbitusOption1;
import com.solmeza.zhoubianInterface.AmbitusOption2;
import com.solmeza.zhoubianInterface.AmbitusOption22;
import com.solmeza.zhoubianInterface.AmbitusOption4;
import com.solmeza.zhoubianInterface.AmbitusOption5;
import com.solmeza.zhoubianInterface.ShangpingInfoActivity;
import com.tencent.android.tpush.XGPushManager;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The shop tab: the home page's banner and advert from the server, the shop's sections, each
 * opening its page, and the recommended goods, each opening its goods as the group-buy page does.
 * The supermarket and points sections have no page yet and open nothing.
 */
public class ShoppingActivity extends Activity {
	private ImageView xuanchuan01, xuanchuan02;
	private GridView gouwulist;
	private ListView recommendlist;
	/**
	 * Written by the loader thread and read on the main thread only after its message 0, which the
	 * handler's message order guarantees.
	 */
	private GouwuData gouwu;
	/**
	 * Each entry is a section's label resource id, which serves as both the grid's label and the
	 * key the click switch uses.
	 */
	private ArrayList<Integer> sections = new ArrayList<Integer>();

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				// Only the first flash item and the first ad item are shown; an empty list leaves
				// that image as it is.
				if (gouwu.getFlash_list().size() > 0) {
					new AsyncTaskImageLoad(xuanchuan01).execute(gouwu.getFlash_list().get(0).get("ad_image"));
				}
				if (gouwu.getAd_list().size() > 0) {
					new AsyncTaskImageLoad(xuanchuan02).execute(gouwu.getAd_list().get(0).get("ad_image"));
				}
				// The screen's width and height are passed so the adapter can size its rows.
				recommendlist.setAdapter(new TuangouAdapter(ShoppingActivity.this, gouwu.getRecommend_list(),
						getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels));
			} else {
				Toast.makeText(ShoppingActivity.this, "连接服务器失败，请稍后再连！", Toast.LENGTH_SHORT).show();
			}
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shopping);
		xuanchuan01 = (ImageView) findViewById(R.id.xuanchuan01);
		xuanchuan02 = (ImageView) findViewById(R.id.xuanchuan02);
		gouwulist = (GridView) findViewById(R.id.gouwulist);
		sections.add(R.string.zb);
		sections.add(R.string.wm);
		sections.add(R.string.shcs);
		sections.add(R.string.tg);
		sections.add(R.string.jfsc);
		sections.add(R.string.rm);
		gouwulist.setAdapter(new GouwuListAdapter(this, sections));
		gouwulist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Stays null for the supermarket (shcs) and points (jfsc) sections, which have no
				// case below, so tapping them does nothing.
				Class<?> page = null;
				// Switches on the resource id rather than the position, so the sections can be
				// reordered without changing the mapping.
				switch (sections.get(position)) {
				case R.string.zb:
					page = AmbitusOption1.class;
					break;
				case R.string.wm:
					page = AmbitusOption2.class;
					break;
				case R.string.tg:
					page = AmbitusOption4.class;
					break;
				case R.string.rm:
					page = AmbitusOption5.class;
					break;
				}
				if (page != null) {
					startActivity(new Intent(ShoppingActivity.this, page));
				}
			}
		});
		recommendlist = (ListView) findViewById(R.id.listview);
		recommendlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				HashMap<String, String> goods = gouwu.getRecommend_list().get(position);
				Bundle bundle = new Bundle();
				bundle.putString("goods_id", goods.get("id"));
				Intent intent;
				// show_type "1" opens the shop page with the shop's id, "2" opens the goods detail
				// with its prices and picture, and any other value opens nothing.
				if ("1".equals(goods.get("show_type"))) {
					intent = new Intent(ShoppingActivity.this, AmbitusOption22.class);
					bundle.putString("is_waimai_or_zhoubian", "zhoubian");
					bundle.putString("id", goods.get("shop_id"));
					bundle.putString("show_type", goods.get("show_type"));
				} else if ("2".equals(goods.get("show_type"))) {
					intent = new Intent(ShoppingActivity.this, ShangpingInfoActivity.class);
					bundle.putString("isshangpuormain", "main");
					// A key absent from the goods' map is passed as null.
					for (String key : new String[] { "title", "original_price", "now_price", "thumb_url", "sale_total", "group_price" }) {
						bundle.putString(key, goods.get(key));
					}
				} else {
					return;
				}
				startActivity(intent.putExtras(bundle));
			}
		});
		new Thread(new Runnable() {
			public void run() {
				gouwu = AnalyticJson.getGouwuData(ShoppingActivity.this);
				// A null result, which covers any failed load, becomes message 1 and the "连接服务器失败"
				// toast.
				handler.sendEmptyMessage(gouwu == null ? 1 : 0);
			}
		}).start();
	}

	protected void onResume() {
		super.onResume();
		XGPushManager.onActivityStarted(this);
	}

	protected void onPause() {
		super.onPause();
		XGPushManager.onActivityStoped(this);
	}
}
