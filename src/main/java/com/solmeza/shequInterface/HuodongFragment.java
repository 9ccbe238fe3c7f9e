/*
 * Shows a pull-to-refresh list of events loaded from the server, and handles enrolling in an event
 * and cancelling an enrolment. onCreateView reads the session from the "ZTX" preferences and shows
 * a GameView while a worker thread fills the static huodongdatas. Message 0 on handler then swaps
 * in the list and its adapter. Refresh and load-more go through messages 1 and 2, whose worker
 * threads post a completion Runnable back through mHandler. Messages 3 and 4 post enroll and
 * cancel requests and answer with 5 and 6 to relabel the row, and outcomes go as empty messages to
 * the mainhandler given to the constructor.
 */
package com.solmeza.shequInterface;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.zhlc.R;
import com.solmeza.data.CacheSetting;
import com.solmeza.data.HuodongData;
import com.solmeza.util.AnalyticJson;
import com.solmeza.util.GameView;
import com.solmeza.util.HttpUtils;
import com.solmeza.view.HuodongAdapter;
import com.solmeza.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class HuodongFragment extends Fragment implements XListView.IXListViewListener {

	private HuodongAdapter adapter;
	private Context mContext;
	private boolean thread = true;
	private boolean ismenu = false;
	private int width;
	private int height;
	private XListView listView;
	private Handler mainhandler;
	private Handler mHandler;
	private TextView menu;
	private Typeface iconfont;
	private String USERID;
	private String USER_SESS_NAME;
	private String USER_SESS_ID;
	private RelativeLayout gameviewrelative;
	private RelativeLayout huodongrelative;
	/**
	 * Static, so every instance and worker thread shares it; workers replace it on the first load
	 * and on refresh, while load-more appends to it only on the main thread.
	 */
	public static ArrayList<HuodongData> huodongdatas;
	LinearLayout.LayoutParams FFParams = new LinearLayout.LayoutParams(-1, -1);
	LinearLayout.LayoutParams FWParams = new LinearLayout.LayoutParams(-1, -2);
	LinearLayout.LayoutParams WWParams = new LinearLayout.LayoutParams(-2, -2);

	public HuodongFragment() {
	}

	/**
	 * Context, handler and sizes come through the constructor. A fragment recreated by the system
	 * through the no-arg path takes its Context from the host activity and lacks the rest.
	 */
	@SuppressLint("ValidFragment")
	public HuodongFragment(Context mContext, Handler mainhandler, int width,
			int height) {
		this.mContext = mContext;
		this.width = width;
		this.height = height;
		this.mainhandler = mainhandler;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (mContext == null) {
			mContext = getActivity();
		}
		View mView = inflater.inflate(R.layout.huodong, null);
		iconfont = Typeface.createFromAsset(mContext.getAssets(),
				"iconfont/iconfont.ttf");
		SharedPreferences preferences = mContext.getSharedPreferences("ZTX",
				Context.MODE_PRIVATE);
		USERID = preferences.getString("userid", null);
		USER_SESS_NAME = preferences.getString("sess_name", null);
		// The session id is stored under the key named by the "sess_name" value, and the pair is
		// later sent as one request parameter, name to id.
		USER_SESS_ID = preferences.getString(USER_SESS_NAME, null);
		gameviewrelative = (RelativeLayout) mView
				.findViewById(R.id.gameviewrelative);
		huodongrelative = (RelativeLayout) mView
				.findViewById(R.id.huodongrelative);
		listView = (XListView) mView.findViewById(R.id.huodonglist);
		menu = (TextView) mView.findViewById(R.id.menu);
		// A 100x100 GameView is centred while data loads; message 0 hides its container.
		GameView gameView = new GameView(mContext);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				100, 100);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		gameviewrelative.addView(gameView, layoutParams);
		// Created here on the main thread, so Runnables that workers post to it run on the main
		// thread in posting order.
		mHandler = new Handler();
		listView.setSelector(new ColorDrawable(0));
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				try {
					// 服务器调入数据
					Thread.sleep(100);
					huodongdatas = AnalyticJson.getHuodongData(mContext, false,
							null, null, false, null, "sns/event/update",
							USER_SESS_NAME, USER_SESS_ID);
					handler.sendEmptyMessage(0);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		};
		new Thread(runnable).start();

		return mView;

	}

	@Override
	public void onStop() {
		super.onStop();
		thread = false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		menu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mContext.startActivity(new Intent(mContext,FahuodongActivity.class));
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Position 0 is the XListView header, so the data index is arg2 - 1. A tap on the
				// first event gives arg2 = 1 and index 0, while the header (index -1) and any
				// position past the last item fail the range check.
				if (arg2 - 1 >= 0 && arg2 - 1 < huodongdatas.size()) {
					Intent intent = new Intent(mContext, HuodongInfoActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("eventid", huodongdatas.get(arg2 -1).getMap()
							.get("eventid"));
					intent.putExtras(bundle);
					mContext.startActivity(intent);
				}
			}

		});
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Ends both the pull-refresh and the load-more indicators; both completion Runnables call it.
	 */
	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
	}
	/**
	 * Bound to the looper of the thread that constructs the fragment; it is also handed to each
	 * HuodongAdapter, and worker threads send their results back through it.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				gameviewrelative.setVisibility(View.GONE);
				huodongrelative.setVisibility(View.VISIBLE);
				adapter = new HuodongAdapter(mContext, handler,USER_SESS_NAME,USER_SESS_ID
						, huodongdatas,width);
				listView.setAdapter(adapter);
				// onRefresh and onLoadMore are wired up only here, after the first load has set
				// huodongdatas.
				listView.setPullLoadEnable(true);
				listView.setXListViewListener(HuodongFragment.this);
				menu.setTypeface(iconfont);
				break;
			case 1:
				//刷新，加载最新数据
				final Runnable done1 = (Runnable) msg.obj;
				Runnable runnable = new Runnable() {
					@Override
					public void run() {
						try {
							// 服务器调入数据
							Thread.sleep(100);
							ArrayList<HuodongData> datas = AnalyticJson.getHuodongData(
									mContext, false, null, null, false, null,
									"sns/event/update", USER_SESS_NAME, USER_SESS_ID);
							// A null or empty result keeps the previous list, so a failed refresh
							// still shows the old events.
							if (datas!=null&&datas.size()>0) {
								huodongdatas = datas;
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
						} finally {
							// The finally block posts done1 even when the sleep was interrupted,
							// so the refresh indicator is stopped either way.
							if (done1 != null) {
								mHandler.post(done1);
							}
						}
					}
				};
				new Thread(runnable).start();
				break;
			case 2:
				final Runnable done2 = (Runnable) msg.obj;
				Runnable runnable2 = new Runnable() {
					@Override
					public void run() {
						try {
							// 服务器调入数据
							Thread.sleep(100);
							// The last loaded event's eventid serves as the cursor for
							// "sns/event/more". With one item or fewer, no request is made and
							// mainhandler gets message 6.
							if (huodongdatas!=null&&huodongdatas.size()>1) {
								final ArrayList<HuodongData> datas = AnalyticJson.getHuodongData(
										mContext, true, huodongdatas.get(huodongdatas.size()-1).getMap().get("eventid"), null, false, null,
										"sns/event/more", USER_SESS_NAME, USER_SESS_ID);
								if (datas!=null&&datas.size()>0) {
									// The append runs on the main thread through mHandler. The
									// finally block still runs after the return below and posts
									// done2 to the same queue after the append, so adapter.refresh
									// sees the new items.
									mHandler.post(new Runnable() {
										@Override
										public void run() {
											for (int i = 0; i < datas.size(); i++) {
												huodongdatas.add(datas.get(i));
											}
										}
									});
									return;
								}
							}
							//已无更新数据
							mainhandler.sendEmptyMessage(6);
						} catch (InterruptedException e) {
							e.printStackTrace();
						} finally {
							if (done2 != null) {
								mHandler.post(done2);
							}
						}
					}
				};
				new Thread(runnable2).start();
				break;
			case 3:
				final HashMap<String, String> map = (HashMap<String, String>) msg.obj;
				//向服务器报名
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						Map<String, String> params = new HashMap<String, String>();
						params.put("eventid", map.get("eventid"));
						params.put(USER_SESS_NAME, USER_SESS_ID);
						// The session goes in as one parameter named by USER_SESS_NAME with
						// USER_SESS_ID as its value, beside the eventid.
						String returnValue = HttpUtils.submitPostData(params, CacheSetting.gen_url+"sns/event/enroll", "utf-8");
						Log.i("aaa", "baoming : "+returnValue);
						try {
							// Codes 0 and 500 both count as enrolled. optInt gives 0 when "code"
							// is absent, so an object without it also counts as success, while
							// text that does not parse falls through to message 8 on mainhandler.
							int state = new JSONObject(returnValue).optInt("code");
							if (state == 0||state == 500) {
								//已报名
								handler.sendMessage(handler.obtainMessage(5, map));
								return;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						//报名失败
						mainhandler.sendEmptyMessage(8);
						
					}
				}).start();
				break;
			case 4:
				final HashMap<String, String> map2 = (HashMap<String, String>) msg.obj;
				//向服务器取消报名
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						Map<String, String> params = new HashMap<String, String>();
						params.put("eventid", map2.get("eventid"));
						params.put(USER_SESS_NAME, USER_SESS_ID);
						String returnValue = HttpUtils.submitPostData(params, CacheSetting.gen_url+"sns/Event/noenroll", "utf-8");
						Log.i("aaa", "baoming : "+returnValue);
						try {
							int state = new JSONObject(returnValue).optInt("code");
							if (state == 0||state == 500) {
								//取消报名
								handler.sendMessage(handler.obtainMessage(6, map2));
								return;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						//取消报名失败
						mainhandler.sendEmptyMessage(20);
					}
				}).start();
				break;
			case 5:
				HashMap<String, String> map3 = (HashMap<String, String>) msg.obj;
				// The XListView header takes list position 0, so the row for "position" is at
				// position + 1, and getChildAt counts from the first visible row. This only finds
				// the row while it is on screen; a scrolled-away row is skipped.
				View row1 = listView.getChildAt(Integer.valueOf(map3.get("position"))+1-listView.getFirstVisiblePosition());
				if (row1 != null) {
					Button huodongbutton1 = (Button) row1.findViewById(R.id.huodongbutton);
					huodongbutton1.setText("取消报名");
					huodongbutton1.setTextColor(Color.BLACK);
				}
				// Reported even when the row was off screen and its button was not relabelled.
				mainhandler.sendEmptyMessage(7);
				break;
			case 6:
				HashMap<String, String> map4 = (HashMap<String, String>) msg.obj;
				// Same header-offset row lookup as in message 5.
				View row2 = listView.getChildAt(Integer.valueOf(map4.get("position"))+1-listView.getFirstVisiblePosition());
				if (row2 != null) {
					Button huodongbutton2 = (Button) row2.findViewById(R.id.huodongbutton);
					huodongbutton2.setText("报名");
					huodongbutton2.setTextColor(Color.BLACK);
				}
				mainhandler.sendEmptyMessage(19);
				break;
			}
		}
	};

	@Override
	public void onRefresh() {
		// 刷新数据
		// The worker thread started by message 1 posts this runnable back when the fetch has
		// ended, and the adapter is rebuilt then.
		handler.sendMessage(handler.obtainMessage(1, new Runnable() {
			@Override
			public void run() {
				// The adapter is rebuilt because a successful refresh assigns huodongdatas a new
				// list instead of changing the old one.
				adapter = new HuodongAdapter(mContext, handler,USER_SESS_NAME,USER_SESS_ID
						, huodongdatas,width);
				listView.setAdapter(adapter);
				onLoad();
			}
		}));

	}

	@Override
	public void onLoadMore() {
		// As with refresh, this runs when the fetch has ended; the new items were appended in
		// place to huodongdatas on the main thread by message 2.
		handler.sendMessage(handler.obtainMessage(2, new Runnable() {
			@Override
			public void run() {
				// The existing adapter is handed the same list instance that message 2 appended
				// to; done2 also runs when nothing new arrived, and then it only ends the
				// load-more state.
				adapter.refresh(huodongdatas);
				onLoad();
			}
		}));

	}

	
}
