/*
 * Loads the housekeeping category grid. onCreate shows a GameView placeholder, then a worker
 * thread posts the stored session pair to the listcate service and parses the reply into maps with
 * cateid, cate_name, name and color keys. Once a list exists, message 0 on the UI thread hides the
 * placeholder, appends a fixed "更多" cell and binds the list to the grid through JiazhengAdapter.
 * Taps open JiazhengMoreActivity for that last cell, or JiazhengInfoActivity with the tapped row's
 * cateid and cate_name. The fetch loop runs only while the thread flag is set, and it shares
 * jiazhengdatas with the handler and the click listener.
 */
package com.solmeza.moduleInterface;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.zhlc.R;
import com.solmeza.data.CacheSetting;
import com.solmeza.util.GameView;
import com.solmeza.util.HttpUtils;
import com.solmeza.view.JiazhengAdapter;
import com.solmeza.view.MyGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Module3Activity extends Activity {

	private int width, height;
	private MyGridView gv_jz;
	private RelativeLayout gameviewrelative;
	private LinearLayout jiazhenglinear;
	/**
	 * Written on the UI thread in onStop and read by the worker, so volatile makes the change
	 * visible to the running loop.
	 */
	private volatile boolean thread = true;
	/**
	 * jiazhengdatas stays null until a non-empty reply arrives, and that null state is what
	 * onRestart checks to decide whether to fetch again.
	 */
	private ArrayList<HashMap<String, String>> jiazhengdatas, list;
	private Runnable runnable;
	private HashMap<String, String> map;
	private TextView backButton, backText1;
	private String USER_SESS_NAME, USER_SESS_ID, USERID;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				gameviewrelative.setVisibility(View.GONE);
				jiazhenglinear.setVisibility(View.VISIBLE);
				// Reads the field, not msg.obj. The extra entry makes the list one longer than the
				// parsed rows, and the click listener's size() - 1 test depends on that.
				if (jiazhengdatas != null) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("name", "&#xe632");
					map.put("cate_name", "更多");
					map.put("color", "#64b7fb");
					jiazhengdatas.add(map);
					JiazhengAdapter adapter = new JiazhengAdapter(
							Module3Activity.this, jiazhengdatas, width, height);
					gv_jz.setAdapter(adapter);

				}
				break;
			default:
				break;
			}
		}

	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.module3);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		height = dm.heightPixels;
		SharedPreferences preferences = getSharedPreferences("ZTX",
				Context.MODE_PRIVATE);
		USERID = preferences.getString("userid", null);
		USER_SESS_NAME = preferences.getString("sess_name", null);
		// The session id is saved under a key whose name is itself stored as "sess_name", so this
		// second lookup depends on the first.
		USER_SESS_ID = preferences.getString(USER_SESS_NAME, null);
		Typeface iconfont = Typeface.createFromAsset(getAssets(),
				"iconfont/iconfont.ttf");
		backButton = (TextView) findViewById(R.id.backButton);
		backText1 = (TextView) findViewById(R.id.backText1);
		gameviewrelative = (RelativeLayout) findViewById(R.id.gameviewrelative);
		jiazhenglinear = (LinearLayout) findViewById(R.id.jiazhenglinear);
		gv_jz = (MyGridView) findViewById(R.id.gv_jz);

		backText1.setText("家政");

		backButton.setTypeface(iconfont);
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});
		// A 100 x 100 pixel view centred in gameviewrelative stays on screen until message 0 sets
		// gameviewrelative to GONE.
		GameView gameView = new GameView(this);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				100, 100);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		gameviewrelative.addView(gameView, layoutParams);

		gv_jz.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// the last cell is the appended "more" entry
				if (arg2 == jiazhengdatas.size() - 1) {
					startActivity(new Intent(Module3Activity.this,
							JiazhengMoreActivity.class));
				} else {
					Intent intent = new Intent(Module3Activity.this,
							JiazhengInfoActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("cateid", jiazhengdatas.get(arg2).get(
							"cateid"));
					bundle.putString("cate_name", jiazhengdatas.get(arg2).get(
							"cate_name"));
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});

		runnable = new Runnable() {

			@Override
			public void run() {
				try {
					Thread.sleep(100);
					// Repeats the request only while the reply is an empty string. Any other reply
					// sets jiazhengdatas and ends the loop, even when code is not 0 and the list
					// stays empty.
					while (thread) {
						Map<String, String> params = new HashMap<String, String>();
						// The POST body holds one pair, with the session name as key and the
						// session id as value.
						params.put(USER_SESS_NAME, USER_SESS_ID);
						String returnValue = HttpUtils.submitPostData(params,
								CacheSetting.gen_url + "service/housekeep/listcate",
								"utf-8");
						Log.i("aaa", "getJiazhengData : " + returnValue);
						if (!"".equals(returnValue)) {
							try {
								// Assigned before parsing, so a JSONException still leaves a
								// non-null, possibly empty list, and the loop then stops.
								jiazhengdatas = new ArrayList<HashMap<String, String>>();
								JSONObject jiazhenginfo = new JSONObject(
										returnValue);
								int code = jiazhenginfo.optInt("code");
								jiazhenginfo.optString("message");
								if (code == 0) {
									JSONArray json_data = jiazhenginfo
											.optJSONArray("data");
									if (json_data != null) {
										for (int i = 0; i < json_data.length(); i++) {
											map = new HashMap<String, String>();
											JSONObject json_content = json_data
													.optJSONObject(i);
											map.put("cateid",
													json_content
															.optString("cateid"));
											map.put("cate_name",
													json_content
															.optString("cate_name"));
											JSONObject json_neirong = json_content
													.optJSONObject("icon");
											if (json_neirong != null) {
												map.put("name",
														json_neirong
																.optString("name"));
												map.put("color",
														json_neirong
																.optString("color"));

											}
											jiazhengdatas.add(map);
										}
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						if (jiazhengdatas != null) {
							break;
						}
					}
					// The list can only be null here when onStop cleared the flag first. No
					// message is sent, so the placeholder stays until onRestart starts another
					// thread.
					if (jiazhengdatas == null) {
						return;
					}
					handler.sendMessage(handler.obtainMessage(0, jiazhengdatas));
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		};

		new Thread(runnable).start();

	}

	protected void onStop() {
		super.onStop();
		thread = false;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// The loop ends in onStop when no data has come yet, so it starts again here.
		if (jiazhengdatas == null) {
			thread = true;
			new Thread(runnable).start();
		}
	}
}
