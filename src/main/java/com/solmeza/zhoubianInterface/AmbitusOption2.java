/*
 * Loads the takeaway shop list once in the background while a loading animation plays, then shows
 * it with WaimaiAdapter. Tapping a row opens AmbitusOption22 with that shop's fields. The worker
 * thread calls AnalyticJson.getShangjiaData repeatedly until it returns a non-null list or onStop
 * clears the volatile thread flag, and only a non-null list is posted to the main-thread handler
 * as message 0. onRestart starts the same runnable again when no list has arrived yet, so loading
 * resumes once the activity is back in the foreground.
 */
package com.solmeza.zhoubianInterface;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.zhlc.R;
import com.tencent.android.tpush.XGPushManager;
import com.solmeza.util.AnalyticJson;
import com.solmeza.util.GameView;
import com.solmeza.view.WaimaiAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class AmbitusOption2 extends Activity {
	// 返回键
	private TextView backButton;
	private TextView backText1;
	private RelativeLayout gameviewrelative;
	
	private LinearLayout waimailinearlayout;
	
	/**
	 * Written by the worker thread and null until a fetch succeeds; onRestart checks it to decide
	 * whether to restart loading.
	 */
	private ArrayList<HashMap<String, String>> map_list = null;
	
	private int width;
	
	private int height;
	
	private ListView listView = null;
	
	/**
	 * Volatile so the loop on the worker thread sees onStop clearing it. When it is false, the
	 * loop ends without posting anything.
	 */
	private volatile boolean thread = true;
	/**
	 * Kept as a field so onRestart can run the same loader on a new thread.
	 */
	private Runnable runnable;

	LinearLayout.LayoutParams FFParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
	
	LinearLayout.LayoutParams FWParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	LinearLayout.LayoutParams WWParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.shoppingoption2);
		
		// 获取屏幕宽和高
		DisplayMetrics dm = new DisplayMetrics();  
	    getWindowManager().getDefaultDisplay().getMetrics(dm);  
	    width = dm.widthPixels;  
	    height = dm.heightPixels;  
		
		// 加载字体样式
		Typeface iconfont = Typeface.createFromAsset(this.getAssets(), "iconfont/iconfont.ttf");

		gameviewrelative = (RelativeLayout) findViewById(R.id.gameviewrelative);
		// 游戏绘制动画
		GameView gameView = new GameView(this);
		// The loading animation is 100 by 100 pixels and centered, and it is removed from the
		// layout when the list arrives.
		android.widget.RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(100, 100);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		gameviewrelative.addView(gameView, layoutParams);
		
		waimailinearlayout = (LinearLayout) findViewById(R.id.waimailinearlayout);
		// 设置不可见
		waimailinearlayout.setVisibility(View.INVISIBLE);
		
		backText1 = (TextView) findViewById(R.id.backText1);
		// 返回键
		backButton = (TextView) findViewById(R.id.backButton);
		// 添加列表
		listView = (ListView) findViewById(R.id.waimailist);
		
		backButton.setTypeface(iconfont);
		// 单击返回键
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		runnable = new Runnable() {
			@Override
			public void run() {
				try {
					// Waits 100 ms before the first fetch; an interrupt here skips loading
					// entirely and is only logged.
					Thread.sleep(100);
					// 页面未停止时反复获取，直到取得数据
					while(thread) {
						// 初始化数据
						map_list = AnalyticJson.getShangjiaData(AmbitusOption2.this);
						// 判断对象是否为空
						if(map_list != null){
							break;
						}
					}
					// 判断对象是否为空
					if(map_list != null){
						handler.sendMessage(handler.obtainMessage(0, map_list));
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}          
			}
		};
		new Thread(runnable).start();
	}
	
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Message 0 carries the fetched list as its object.
			case 0:
				// 隐藏加载动画
				gameviewrelative.setVisibility(View.GONE);
				waimailinearlayout.setVisibility(View.VISIBLE);
				final ArrayList<HashMap<String, String>> dianpu = (ArrayList<HashMap<String, String>>) msg.obj;
				WaimaiAdapter zhoubianAdapter = new WaimaiAdapter(AmbitusOption2.this, dianpu, width, height);
				listView.setAdapter(zhoubianAdapter);
				
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
						Intent intent = new Intent(AmbitusOption2.this, AmbitusOption22.class);
						Bundle bundle = new Bundle();
						bundle.putString("is_waimai_or_zhoubian", "waimai");
						bundle.putString("id", dianpu.get(arg2).get("id"));
						bundle.putString("shop_name", dianpu.get(arg2).get("shop_name"));
						bundle.putString("tel", dianpu.get(arg2).get("tel"));
						bundle.putString("shop_username", dianpu.get(arg2).get("shop_username"));
						bundle.putString("shop_password", dianpu.get(arg2).get("shop_password"));
						bundle.putString("integral", dianpu.get(arg2).get("integral"));
						bundle.putString("join_fee", dianpu.get(arg2).get("join_fee"));
						bundle.putString("type", dianpu.get(arg2).get("type"));
						bundle.putString("status", dianpu.get(arg2).get("status"));
						bundle.putString("create_time", dianpu.get(arg2).get("create_time"));
						bundle.putString("shop_logo", dianpu.get(arg2).get("shop_logo"));
						bundle.putString("shop_image", dianpu.get(arg2).get("shop_image"));
						bundle.putString("mobile", dianpu.get(arg2).get("mobile"));
						bundle.putString("open_time", dianpu.get(arg2).get("open_time"));
						bundle.putString("close_time", dianpu.get(arg2).get("close_time"));
						bundle.putString("address", dianpu.get(arg2).get("address"));
						bundle.putString("longitude", dianpu.get(arg2).get("longitude"));
						bundle.putString("latitude", dianpu.get(arg2).get("latitude"));
						bundle.putString("integral_rate", dianpu.get(arg2).get("integral_rate"));
						bundle.putString("shop_money", dianpu.get(arg2).get("shop_money"));
						bundle.putString("total_money", dianpu.get(arg2).get("total_money"));
						bundle.putString("score", dianpu.get(arg2).get("score"));
						bundle.putString("shop_info", dianpu.get(arg2).get("shop_info"));
						bundle.putString("bank_name", dianpu.get(arg2).get("bank_name"));
						bundle.putString("bank_branch", dianpu.get(arg2).get("bank_branch"));
						bundle.putString("bank_account", dianpu.get(arg2).get("bank_account"));
						bundle.putString("account_name", dianpu.get(arg2).get("account_name"));
						bundle.putString("is_delivery", dianpu.get(arg2).get("is_delivery"));
						bundle.putString("delivery_price", dianpu.get(arg2).get("delivery_price"));
						bundle.putString("send_price", dianpu.get(arg2).get("send_price"));
						bundle.putString("goods_total", dianpu.get(arg2).get("goods_total"));
						intent.putExtras(bundle);
						// Opened with request code 0.
						startActivityForResult(intent, 0);																	
					}
				});
				break;
			default:
				break;
			}
		}
	};
	
	protected void onStop() {
		super.onStop();
		// Ends the loader loop if it is still retrying; a list that was already fetched is kept.
		thread = false;
		
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// The load loop ends in onStop when no data has come yet, so it starts again here.
		if (map_list == null) {
			thread = true;
			new Thread(runnable).start();
		}
	}
	
	/**
	 * Reports the activity to the push library on resume; onPause reports it stopped, so the two
	 * calls stay paired.
	 */
	protected void onResume() {
		super.onResume();
		
		//信鸽推送
		XGPushManager.onActivityStarted(this);
	}
	
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so later getIntent calls return the newest one.
		setIntent(intent);
	}
	
	protected void onPause() {
		super.onPause();
				
		//信鸽推送
		XGPushManager.onActivityStoped(this);
	}
	
	protected void onDestroy() {
		super.onDestroy();
	}
}
