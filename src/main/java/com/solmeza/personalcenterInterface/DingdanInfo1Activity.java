/*
 * Shows the signed-in user's service orders in three tabs: housekeeping, property and express. The
 * session is read from SharedPreferences. onCreate shows a loading GameView and starts a
 * background thread that fills three static lists through AnalyticJson. That thread then posts
 * message 1, and the handler hides the loader and builds a TabView3 holding one ListView per list.
 * The handler also takes message 0, carrying a tab name, to switch tabs, and message 2 to confirm
 * and send a delete request. Messages 3 to 5 then drop the deleted row and rebuild all tabs while
 * keeping the tab named by tag shown.
 */
package com.solmeza.personalcenterInterface;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.zhlc.R;
import com.tencent.android.tpush.XGPushManager;
import com.solmeza.data.CacheSetting;
import com.solmeza.util.AnalyticJson;
import com.solmeza.util.GameView;
import com.solmeza.util.HttpUtils;
import com.solmeza.view.DingdanInfo1Adapter;
import com.solmeza.view.TabView3;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DingdanInfo1Activity extends Activity {
	private TabView3 tabView;
	private boolean thread=true;
	private TextView backButton;
	private Typeface iconfont;
	private TextView xiaoquming;
	private RelativeLayout gameviewrelative;
	private LinearLayout tablinearlayout;
	private int width;
	private int height;
	private int page = 1; 
	/**
	 * Name of the tab currently shown. It is set by message 0 and reset to the first tab by
	 * message 1, and messages 3 to 5 show it again after a rebuild. Being static, it is shared by
	 * every instance of this activity.
	 */
	public static String tag = "家政订单";
	private String USER_SESS_NAME;
	private String USER_SESS_ID;
	/**
	 * Filled on the loader thread and read on the UI thread only after message 1 arrives;
	 * hair_list backs the express tab. Rows are removed by index when a delete succeeds. Being
	 * static, the lists outlive the activity and are shared across instances.
	 */
	private static ArrayList<HashMap<String,String>> hair_list = null;
	private static ArrayList<HashMap<String,String>> appoint_list = null;
	private static ArrayList<HashMap<String,String>> property_list = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.dingdaninfo);
		// Screen width and height in pixels feed the tab width, the divider scale and every
		// adapter.
		DisplayMetrics dm = new DisplayMetrics(); 
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels; 
		height = dm.heightPixels;
		
		iconfont = Typeface.createFromAsset(getAssets(), "iconfont/iconfont.ttf");
		SharedPreferences sp = getSharedPreferences("ZTX", Activity.MODE_PRIVATE);
		USER_SESS_NAME=sp.getString("sess_name",null);
		// Two-step lookup: the value under "sess_name" is itself the key under which the session
		// ID is stored.
		USER_SESS_ID=sp.getString(USER_SESS_NAME,null);
		backButton = (TextView) findViewById(R.id.backButton);
		xiaoquming = (TextView) findViewById(R.id.xiaoquming);
		backButton.setTypeface(iconfont);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				DingdanInfo1Activity.this.finish();
			}
		});
		xiaoquming.setText("服务订单");
		gameviewrelative = (RelativeLayout) findViewById(R.id.gameviewrelative);
		GameView gv = new GameView(this);
		// A fixed 100 by 100 pixel loader, centered, removed with GONE once message 1 is handled.
		android.widget.RelativeLayout.LayoutParams rlp = new android.widget.RelativeLayout.LayoutParams(100, 100);
		rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
		gameviewrelative.addView(gv, rlp);
		tablinearlayout = (LinearLayout) findViewById(R.id.tablinearlayout);
		// INVISIBLE keeps the tab container's space in the layout while data loads.
		tablinearlayout.setVisibility(View.INVISIBLE);
		
		// Load the three order lists in the background, then build the tabs on the UI thread
		Runnable runnable=new Runnable() {
			@Override
			public void run() {
				try {
					// Only InterruptedException is caught, and only this sleep throws it. If the
					// thread is interrupted here, no list is fetched and message 1 is never sent.
					Thread.sleep(100);
					// The three requests run one after another on this thread. Message 1 is sent
					// only after all three have returned.
					hair_list = AnalyticJson.getDingdanInfo1(DingdanInfo1Activity.this,"hair",USER_SESS_NAME,USER_SESS_ID);
					appoint_list = AnalyticJson.getDingdanInfo1(DingdanInfo1Activity.this,"appoint",USER_SESS_NAME,USER_SESS_ID);
					property_list = AnalyticJson.getDingdanInfo1(DingdanInfo1Activity.this,"property",USER_SESS_NAME,USER_SESS_ID);
					handler.sendEmptyMessage(1);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		};
		new Thread(runnable).start();
	}

	@Override
	protected void onStop(){
		super.onStop();
		thread=false;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		XGPushManager.onActivityStarted(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Stores the new intent so later getIntent calls see it rather than the one that first
		// started the activity.
		setIntent(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		XGPushManager.onActivityStoped(this);
	}
	
	
	LinearLayout.LayoutParams FFParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
	/**
	 * The handler is built on the main thread along with the activity, so handleMessage runs on
	 * the UI thread. Background threads post messages 1, 3, 4 and 5 here, and the tab view and
	 * adapters receive it as well.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				tag = (String) msg.obj;
				tabView.showTab(tag);
				break;
			case 1:
				gameviewrelative.setVisibility(View.GONE);
				tablinearlayout.setVisibility(View.VISIBLE);
				// Each tab gets a third of the width less 20 pixels; a 1080-pixel screen gives
				// (1080-20)/3 = 353.
				tabView = new TabView3(DingdanInfo1Activity.this, handler, 0, (width-20)/3);
				tabView.setPadding(0, 10, 0, 0);
				// Tab order is housekeeping (appoint_list), property (property_list), then express
				// (hair_list). The tab names double as the keys used by showTab and updateView.
				tabView.addTab("家政订单", "家政订单", getAppointList());
				tabView.addTab("物业订单", "物业订单", getPropertyList());
				tabView.addTab("快递订单", "快递订单", getHairList());
				tablinearlayout.addView(tabView, FFParams);
				tag = "家政订单";
				tabView.showTab(tag);
				break;
			case 2:
				// Confirm and delete the order passed from the adapter
				final HashMap<String,String> map = (HashMap<String, String>)msg.obj;
				// Shared by whichever branch runs; each branch puts exactly one ID key before
				// posting.
				final Map<String,String > params = new HashMap<String,String>();
				// "取消" sits on the positive button with no listener, so it only closes the dialog.
				// The deletion runs from "确认" on the negative button.
				new AlertDialog.Builder(DingdanInfo1Activity.this).setTitle("提示").setMessage("是否确认删除该订单？").setPositiveButton("取消", null)
				.setNegativeButton("确认", new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						// The map's "type" picks the endpoint, ID key and reply message: express
						// uses hairid, Express/del and message 3. Housekeeping uses appointid,
						// Housekeep/del and message 4, and property uses appointid, Property/del
						// and message 5. Any other type does nothing.
						if("快递订单".equals(map.get("type"))){
							new Thread(new Runnable() {
								@Override
								public void run() {
									params.put("hairid", map.get("hairid"));
									// The POST runs on its own thread because this listener is
									// called on the UI thread.
									String string3 = HttpUtils.submitPostData(params, CacheSetting.gen_url + "service/Express/del", "utf-8");
									Log.i("aaa", "Express/del:" + string3);
									try {
										JSONObject json = new JSONObject(string3);
										int code = json.optInt("code");
										// Only code 0 counts as success. Any other code, or a
										// reply that is not JSON, leaves the lists unchanged.
										if(code == 0){
											// The row index travels as a string in the map and is
											// handed to the UI thread in arg1.
											int position = Integer.valueOf(map.get("position"));
											handler.obtainMessage(3, position, 0).sendToTarget();
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}).start();
						}else if("家政订单".equals(map.get("type"))){
							new Thread(new Runnable() {
								@Override
								public void run() {
									params.put("appointid", map.get("appointid"));
									String string3 = HttpUtils.submitPostData(params, CacheSetting.gen_url + "service/Housekeep/del", "utf-8");
									Log.i("aaa", "HouseKeep/del:" + string3);
									try {
										JSONObject json = new JSONObject(string3);
										int code = json.optInt("code");
										if(code == 0){
											int position = Integer.valueOf(map.get("position"));
											handler.obtainMessage(4, position, 0).sendToTarget();
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}).start();
						}else if("物业订单".equals(map.get("type"))){
							new Thread(new Runnable() {
								@Override
								public void run() {
									params.put("appointid", map.get("appointid"));
									String string3 = HttpUtils.submitPostData(params, CacheSetting.gen_url + "service/Property/del", "utf-8");
									Log.i("aaa", "Property/del:" + string3);
									try {
										JSONObject json = new JSONObject(string3);
										int code = json.optInt("code");
										if(code == 0){
											int position = Integer.valueOf(map.get("position"));
											handler.obtainMessage(5, position, 0).sendToTarget();
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}).start();
						}
					}
				}).show();
				break;
			case 3:
				// Removing by index shifts later rows up by one; for example, deleting row 2 of
				// five moves rows 3 and 4 to 2 and 3. Every tab then gets a new ListView and
				// adapter over the shortened lists.
				hair_list.remove(msg.arg1);
				tabView.updateView("家政订单", getAppointList(), false);
				tabView.updateView("物业订单", getPropertyList(), true);
				tabView.updateView("快递订单", getHairList(), true);
				// Shows the tab the user was on again, instead of falling back to the first one.
				tabView.showTab(tag);
				break;
			case 4:
				appoint_list.remove(msg.arg1);
				tabView.updateView("家政订单", getAppointList(), false);
				tabView.updateView("物业订单", getPropertyList(), true);
				tabView.updateView("快递订单", getHairList(), true);
				tabView.showTab(tag);
				break;
			case 5:
				property_list.remove(msg.arg1);
				tabView.updateView("家政订单", getAppointList(), false);
				tabView.updateView("物业订单", getPropertyList(), true);
				tabView.updateView("快递订单", getHairList(), true);
				tabView.showTab(tag);
				break;
			default:
				break;
			}
		}
		
		// Builds a new express ListView over the static list on each call, so case 1 and each
		// rebuild get fresh views. Its adapter receives the handler, which lets a row post message
		// 2 with the map read in case 2.
		private View getHairList() {
			ListView listView = new ListView(DingdanInfo1Activity.this);
			DingdanInfo1Adapter dingdanInfoAdapter = new DingdanInfo1Adapter(DingdanInfo1Activity.this, DingdanInfo1Activity.hair_list,handler,width,height,"快递订单");
			listView.setAdapter(dingdanInfoAdapter);
			listView.setDivider(getResources().getDrawable(R.color.qianhuise));
			// Divider height scales from a 480-pixel base: a 720-pixel width gives 10 * 1.5 = 15
			// pixels, and 1080 gives 22.
			listView.setDividerHeight((int) (10 * (width / 480f)));
			listView.setFadingEdgeLength(0);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {}
			});
			return listView;
		}
		
		// Same construction as getHairList, over appoint_list, labeled as housekeeping orders.
		private View getAppointList() {
			ListView listView = new ListView(DingdanInfo1Activity.this);
			DingdanInfo1Adapter dingdanInfoAdapter = new DingdanInfo1Adapter(DingdanInfo1Activity.this, DingdanInfo1Activity.appoint_list,handler,width,height,"家政订单");
			listView.setAdapter(dingdanInfoAdapter);
			listView.setDivider(getResources().getDrawable(R.color.qianhuise));
			listView.setDividerHeight((int) (10 * (width / 480f)));
			listView.setFadingEdgeLength(0);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {}
			});
			return listView;
		}

		// Same construction again, over property_list, labeled as property orders.
		private View getPropertyList() {
			ListView listView = new ListView(DingdanInfo1Activity.this);
			DingdanInfo1Adapter dingdanInfoAdapter = new DingdanInfo1Adapter(DingdanInfo1Activity.this, DingdanInfo1Activity.property_list,handler,width,height,"物业订单");
			listView.setAdapter(dingdanInfoAdapter);
			listView.setDivider(getResources().getDrawable(R.color.qianhuise));
			listView.setDividerHeight((int) (10 * (width / 480f)));
			listView.setFadingEdgeLength(0);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {}
			});
			return listView;
		}
	};
}
