/*
 * Shows the service providers of one housekeeping category, whose id and title arrive in the
 * starting Intent's extras. While a small GameView sits centered as a loading view, a worker
 * thread posts the category id and session pair to the listprovider endpoint until a non-empty
 * reply arrives. It then hands the parsed list to the handler, which swaps the loading view for
 * the list and its adapter. The volatile thread flag ties this loop to the lifecycle: onStop
 * clears it so the loop ends, and onRestart sets it and starts the same runnable again if no list
 * was built.
 */
package com.solmeza.moduleInterface;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.zhlc.R;
import com.tencent.android.tpush.XGPushManager;
import com.solmeza.data.CacheSetting;
import com.solmeza.util.GameView;
import com.solmeza.util.HttpUtils;
import com.solmeza.view.JiazhengInfoAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 家政服务种类
 * */
public class JiazhengInfoActivity extends Activity {
	private int width;
	private int height;
	/**
	 * Read by the worker loop on each pass and written by lifecycle callbacks on the UI thread;
	 * volatile makes each write visible to the worker.
	 */
	private volatile boolean thread =true;
	private String cate_name;
	/**
	 * Kept as a field so that onRestart can start the same task again.
	 */
	private Runnable runnable;
	private String cateid;
	private String USERID;
	private String USER_SESS_NAME;
	private String USER_SESS_ID;
	private TextView backButton;
	private TextView jiazhenginfo;
	private RelativeLayout gameviewrelative;
	private ListView jiazhenginfolist;
	private Bundle bundle;

	/**
	 * Stays null until a non-empty reply is received; a non-null value is what ends the loop and
	 * what onRestart checks.
	 */
	private ArrayList<HashMap<String, String>> jiazhenginfodatas;
	private HashMap<String, String> map;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.jiazhenginfo);

		/* 获取分辨率 */
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		height = dm.heightPixels;

		
		/* 获取cateid */
		Intent intent = getIntent();
		// The starting Intent must carry extras, since both reads below use the Bundle without a
		// null check.
		bundle = intent.getExtras();
		cateid = bundle.getString("cateid");
		cate_name = bundle.getString("cate_name");

		/* 获取用户信息 */
		SharedPreferences preferences = getSharedPreferences("ZTX",
				MODE_PRIVATE);
		USERID = preferences.getString("userid", null);

		USER_SESS_NAME = preferences.getString("sess_name", null);
		// Read using the name loaded just above as the key, so the two reads must stay in this
		// order.
		USER_SESS_ID = preferences.getString(USER_SESS_NAME, null);

		/* 设置图标 */
		Typeface iconfont = Typeface.createFromAsset(getAssets(),
				"iconfont/iconfont.ttf");
		backButton = (TextView) findViewById(R.id.backButton);
		jiazhenginfo = (TextView) findViewById(R.id.jiazhenginfo);
		gameviewrelative = (RelativeLayout) findViewById(R.id.gameviewrelative);
		jiazhenginfolist = (ListView) findViewById(R.id.jiazhenginfolist);
		// A selector of color 0 (fully transparent) means pressed rows show no highlight.
		jiazhenginfolist.setSelector(new ColorDrawable(0));

		backButton.setTypeface(iconfont);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		jiazhenginfo.setText(cate_name);

		// A 100 by 100 pixel view centered in its container serves as the loading view until
		// message 0 hides it.
		GameView gameView = new GameView(this);
		RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(
				100, 100);
		layoutParams2.addRule(RelativeLayout.CENTER_IN_PARENT);
		gameviewrelative.addView(gameView, layoutParams2);

		Log.i("ccc", "outout");
		runnable = new Runnable() {

			@Override
			public void run() {
				try {

					// Waits 100 ms before the first request; an interrupt here skips the whole
					// loop, and then no message is sent.
					Thread.sleep(100);
					// The flag is checked only between requests, so a request already in progress
					// when onStop runs still finishes.
					while (thread) {
						
						
						String spec = "";
						// 获取服务列表
						Map<String, String> requestParams = new HashMap<String, String>();

						requestParams.put("cateid", cateid);
						requestParams.put(USER_SESS_NAME, USER_SESS_ID);
						Log.i("ccc", "cateid"+cateid
								+"     "+
								USER_SESS_NAME
								);

						spec = CacheSetting.gen_url
								+ "service/housekeep/listprovider";
						String resp;
						resp = HttpUtils.submitPostData(requestParams, spec,
								"utf-8");
						Log.i("aaa", "getJiazhengInfoData : " + resp);
						// An empty reply leaves the list null, so the loop sends the request again
						// at once.
						if (!"".equals(resp)) {

							try {
								// The list is created before parsing, so any non-empty reply ends
								// the loop, even one with a nonzero code or one that fails to
								// parse; the screen then gets an empty or partial list.
								jiazhenginfodatas = new ArrayList<HashMap<String, String>>();
								JSONObject jiazhenginfo = new JSONObject(resp);
								int code = jiazhenginfo.optInt("code");
								String message = jiazhenginfo
										.optString("message");
								if (code == 0) {
									JSONArray json_data = jiazhenginfo
											.optJSONArray("data");
									// A missing data array leaves the list empty rather than null.
									if(json_data != null){
										for (int i = 0; i < json_data.length(); ++i) {
											map = new HashMap<String, String>();
											JSONObject json_content = json_data
													.optJSONObject(i);
											map.put("cateid",
													json_content.optString("cateid"));
											map.put("cate_name",
													json_content.optString("cate_name"));
											map.put("providerid",
													json_content.optString("providerid"));
											map.put("provider_name",
													json_content.optString("provider_name"));
											map.put("photo",
													json_content.optString("photo"));
											map.put("description",
													json_content.optString("description"));
											
											jiazhenginfodatas.add(map);
										}
									}
										
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
						if (jiazhenginfodatas != null) {
							break;
						}
					}
					// Also reached when onStop cleared the flag before any data arrived; the list
					// is then null, no message is sent, and the loading view stays until onRestart
					// tries again.
					if (jiazhenginfodatas != null) {
						// The list goes as the message object, but the handler reads the field
						// instead.
						handler.sendMessage(handler.obtainMessage(0,
								jiazhenginfodatas));
					}

				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		};
		new Thread(runnable).start();

	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 0:
				// The handler was created on the UI thread, so this runs there and can change
				// views.
				gameviewrelative.setVisibility(View.GONE);
				jiazhenginfolist.setVisibility(View.VISIBLE);
				if (jiazhenginfodatas != null) {
					// The adapter also receives this handler; any message it gets with a code
					// other than 0 falls to default and does nothing here.
					JiazhengInfoAdapter mAdapter = new JiazhengInfoAdapter(JiazhengInfoActivity.this,
							jiazhenginfodatas, handler,width);	
					jiazhenginfolist.setAdapter(mAdapter);
				}

			
				break;
			default:
				break;
			}
		}
	};
	@Override
	protected void onResume() {
		super.onResume();
		
		// Paired with the stop call in onPause for the push SDK.
		XGPushManager.onActivityStarted(this);
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		
	}
	@Override
	protected void onPause() {
		super.onPause();
		
		XGPushManager.onActivityStoped(this);
	}
	@Override
	protected void onStop() {
		super.onStop();
		// Ends the loop at its next check. If data already arrived, the list is set and onRestart
		// will not start another thread.
		thread = false;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// The loop ends in onStop when no data has come yet, so it starts again here.
		if (jiazhenginfodatas == null) {
			thread = true;
			new Thread(runnable).start();
		}
	}
}
