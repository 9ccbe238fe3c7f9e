/*
 * Shows the user's shopping orders in three tabs (unpaid, unused, used), each fetched for one page
 * from the backend through AnalyticJson on worker threads. onCreate starts a thread that retries
 * the three requests and hands the combined DingdanInfoData to the main-thread handler. The
 * handler swaps the loading animation for a TabView1 holding one list per state. onResume repeats
 * the fetch once the tabs exist and rebuilds them, while the static tag remembers which tab to
 * reopen. Worker threads reach the UI only through handler messages, and Alipay results come back
 * separately through mHandler.
 */
package com.solmeza.zhoubianInterface;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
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
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.example.zhlc.R;
import com.tencent.android.tpush.XGPushManager;
import com.solmeza.data.CacheSetting;
import com.solmeza.data.DingdanInfoData;
import com.solmeza.util.AnalyticJson;
import com.solmeza.util.GameView;
import com.solmeza.util.HttpUtils;
import com.solmeza.util.Result;
import com.solmeza.view.DingdanInfoAdapter;
import com.solmeza.view.MyDeleteListView;
import com.solmeza.view.TabView1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 周边=====订单界面
 * 
 * */
public class DingdanInfoActivity extends Activity {
	/**
	 * 用于订单中所有列表信息的变量tag
	 */
	public static String tag = "未付款";
	private TextView backButton, xiaoquming;
	private RelativeLayout gameviewrelative;
	private LinearLayout tablinearlayout;
	private Typeface iconfont;
	private int width, height;
	/**
	 * Cleared by onDestroy to end the retry loop in onCreate's worker thread; volatile so that
	 * thread sees the change.
	 */
	private volatile boolean thread = true;
	/** 分别用于存放rest返回过来的未付款、未消费、已消费信息 **/
	private ArrayList<HashMap<String, String>> pay_list = null, consume_list = null, assess_list = null;
	/**
	 * Set by the first fetch and reused by onResume, which replaces its three lists in place
	 * before message 4 redraws the tabs.
	 */
	private DingdanInfoData dingdanInfoData;// 存储由订单里面三种列表组成的数据
	private TabView1 tabView;// 自定义的展示顶部三种状态(未付款、未消费、已消费)的UI
	/** 用户及会话信息,请求后台和创建列表时使用 **/
	private String USERID, USERNAME, USER_SESS_NAME, USER_SESS_ID;
	/**
	 * Sent with every order request; nothing in this class changes it, so every request asks for
	 * page 1.
	 */
	private int page = 1;
	/** 实例化个线性布局的线性布局属性值,从新设置下layoutparams的大小 **/
	LinearLayout.LayoutParams FFParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
			LinearLayout.LayoutParams.FILL_PARENT);

	/**
	 * Used as the what code of the Alipay result message; it goes to mHandler, so it does not
	 * clash with case 1 of handler.
	 */
	private static final int RQF_PAY = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.dingdaninfo);
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		/** 得到当前屏幕的高度和宽度 **/
		width = dm.widthPixels;
		height = dm.heightPixels;
		/** 获取得到字体文件 **/
		iconfont = Typeface.createFromAsset(getAssets(), "iconfont/iconfont.ttf");
		/************* 获取存储了登陆信息的文件,并且得到想应的内容信息 **********/
		SharedPreferences preferences = getSharedPreferences("ZTX", MODE_PRIVATE);
		USERID = preferences.getString("userid", null);
		USERNAME = preferences.getString("username", null);
		USER_SESS_NAME = preferences.getString("sess_name", null);
		// The session id is stored under a key equal to the session name, so it is read in two
		// steps: first the name under sess_name, then the value under that name. Requests later
		// send the pair as one form field, name=id.
		USER_SESS_ID = preferences.getString(USER_SESS_NAME, null);
		/************ 顶部View加载 **************/
		backButton = (TextView) findViewById(R.id.backButton);
		xiaoquming = (TextView) findViewById(R.id.xiaoquming);
		backButton.setTypeface(iconfont);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		xiaoquming.setText("购物订单");

		/************* 中间部分,动画加载区 ****************/
		gameviewrelative = (RelativeLayout) findViewById(R.id.gameviewrelative);
		GameView gameView = new GameView(this);
		// The loading animation is a 100 x 100 px view centered in its container, and case 1 hides
		// the container once data arrives.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(100, 100);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		gameviewrelative.addView(gameView, layoutParams);

		/**************** 底部View加载 **************/
		tablinearlayout = (LinearLayout) findViewById(R.id.tablinearlayout);
		// The tab area stays hidden until case 1 fills it, so only the loading animation shows
		// while the first fetch runs.
		tablinearlayout.setVisibility(View.INVISIBLE);
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(100);
					// Retries all three requests until at least one list comes back non-null;
					// onDestroy clears the flag so the loop ends when the screen is destroyed.
					while (thread) {
						// 获取三种状态的订单列表,直到至少有一个获取成功
						pay_list = AnalyticJson.getDingdanInfo(DingdanInfoActivity.this, String.valueOf(page),
								USERID, "nopay", USER_SESS_NAME, USER_SESS_ID);
						consume_list = AnalyticJson.getDingdanInfo(DingdanInfoActivity.this, String.valueOf(page),
								USERID, "nouse", USER_SESS_NAME, USER_SESS_ID);
						assess_list = AnalyticJson.getDingdanInfo(DingdanInfoActivity.this, String.valueOf(page),
								USERID, "nocomment", USER_SESS_NAME, USER_SESS_ID);
						if (pay_list != null || consume_list != null || assess_list != null)
							break;
					}
					// Reached when the loop was stopped by onDestroy with every list still null; no
					// message is sent, so the loading animation stays and the tabs stay hidden.
					if (pay_list == null && consume_list == null && assess_list == null) {
						return;
					}
					// The same object is kept in the field so onResume can later put fresh lists
					// into it.
					dingdanInfoData = new DingdanInfoData(pay_list, consume_list, assess_list);
					handler.sendMessage(handler.obtainMessage(1, dingdanInfoData));
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

		};
		new Thread(runnable).start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the retry loop at its next check of the flag; a request already in progress is not
		// interrupted.
		thread = false;
	}

	/** 回到界面时刷新订单列表 **/
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with onActivityStoped in onPause.
		XGPushManager.onActivityStarted(DingdanInfoActivity.this);
		/************* 列表已创建时才重新获取数据 ****************/
		if (tabView != null) {
			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					try {
						Thread.sleep(100);
						// 重新获取三种状态的订单列表
						pay_list = AnalyticJson.getDingdanInfo(DingdanInfoActivity.this, String.valueOf(page),
								USERID, "nopay", USER_SESS_NAME, USER_SESS_ID);
						consume_list = AnalyticJson.getDingdanInfo(DingdanInfoActivity.this, String.valueOf(page),
								USERID, "nouse", USER_SESS_NAME, USER_SESS_ID);
						assess_list = AnalyticJson.getDingdanInfo(DingdanInfoActivity.this, String.valueOf(page),
								USERID, "nocomment", USER_SESS_NAME, USER_SESS_ID);
						// Unlike onCreate there is no retry: a null result is stored as it is and
						// handed to the list builders by message 4.
						dingdanInfoData.setPay_list(pay_list);
						dingdanInfoData.setConsume_list(consume_list);
						dingdanInfoData.setAssess_list(assess_list);
						handler.sendEmptyMessage(4);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			};
			new Thread(runnable).start();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored Intent so getIntent returns the newest one when this activity is
		// reused.
		this.setIntent(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		XGPushManager.onActivityStoped(DingdanInfoActivity.this);
	}

	/** 获得未付款的数据列表中的UI **/
	private View getPayList(final ArrayList<HashMap<String, String>> pay_list) {
		// Only the unpaid tab uses MyDeleteListView, so only unpaid orders can be deleted from the
		// list.
		final MyDeleteListView listView = new MyDeleteListView(this);
		DingdanInfoAdapter adapter = new DingdanInfoAdapter(this, pay_list, width, height, "未付款", handler,
				USER_SESS_NAME, USER_SESS_ID, USERNAME);
		listView.setAdapter(adapter);
		listView.setDivider(getResources().getDrawable(R.color.qianhuise));
		listView.setDividerHeight(3);
		listView.setFadingEdgeLength(0);
		listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		listView.setOnItemDeleteCallback(new MyDeleteListView.OnDeleteCallback() {
			/**
			 * 执行删除回调
			 */
			@Override
			public void onDelete(AdapterView<?> parent, final int deletePosition) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						Map<String, String> params = new HashMap<String, String>();
						// deletePosition indexes the same list the adapter shows; the request
						// closes that order using its id plus the session field.
						params.put("order_id", pay_list.get(deletePosition).get("order_id"));
						params.put(USER_SESS_NAME, USER_SESS_ID);
						final String returnValue = HttpUtils.submitPostData(params, CacheSetting.gen_url
								+ "shop/Order/closeOrder", "utf-8");
						try {
							if (new JSONObject(returnValue).optInt("code") == 0) {
								// The row is removed on the main thread; case 8 then sets a new
								// adapter there so the list redraws without the removed row.
								handler.post(new Runnable() {
									@Override
									public void run() {
										pay_list.remove(deletePosition);
										handler.sendMessage(handler.obtainMessage(8, listView));
									}
								});
								return;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Reached when the reply code is not 0 or the reply is not valid JSON.
						handler.sendEmptyMessage(9);
					}
				}).start();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				Intent intent = new Intent(DingdanInfoActivity.this, OrderDetailsActivity.class);
				Bundle bundle = new Bundle();
				// arg2 is the clicked row's position in the list the adapter shows; type uses the
				// same state value as the fetch request so the detail screen knows the order's
				// state.
				bundle.putString("order_id", pay_list.get(arg2).get("order_id"));
				bundle.putString("type", "nopay");
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		return listView;
	}

	/** 获得未消费的数据列表中的UI **/
	private View getConsumeList(final ArrayList<HashMap<String, String>> consume_list) {
		ListView listView = new ListView(this);
		DingdanInfoAdapter adapter = new DingdanInfoAdapter(this, consume_list, width, height, "未消费", handler,
				USER_SESS_NAME, USER_SESS_ID, USERNAME);
		listView.setAdapter(adapter);
		listView.setDivider(getResources().getDrawable(R.color.qianhuise));
		listView.setDividerHeight(3);
		listView.setFadingEdgeLength(0);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				Intent intent = new Intent(DingdanInfoActivity.this, OrderDetailsActivity.class);
				Bundle bundle = new Bundle();
				// Same pattern as the unpaid tab, with type nouse.
				bundle.putString("order_id", consume_list.get(arg2).get("order_id"));
				bundle.putString("type", "nouse");
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		return listView;
	}

	/** 获得已消费的数据列表中的UI **/
	private View getAssessList(final ArrayList<HashMap<String, String>> assess_list) {
		ListView listView = new ListView(this);
		DingdanInfoAdapter adapter = new DingdanInfoAdapter(this, assess_list, width, height, "已消费", handler,
				USER_SESS_NAME, USER_SESS_ID, USERNAME);
		listView.setAdapter(adapter);
		listView.setDivider(getResources().getDrawable(R.color.qianhuise));
		listView.setDividerHeight(3);
		listView.setFadingEdgeLength(0);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				Intent intent = new Intent(DingdanInfoActivity.this, OrderDetailsActivity.class);
				Bundle bundle = new Bundle();
				// Same pattern as the unpaid tab, with type nocomment.
				bundle.putString("order_id", assess_list.get(arg2).get("order_id"));
				bundle.putString("type", "nocomment");
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		return listView;
	}

	/**
	 * Runs on the main thread and takes every UI update by what code. This class's own methods
	 * never send 0, 2, 3 or 5; the handler is passed to TabView1 and to each DingdanInfoAdapter.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// Keeps the chosen tab name in the static tag so case 4 can reopen it after a
				// refresh.
				DingdanInfoActivity.tag = (String) msg.obj;
				tabView.showTab(DingdanInfoActivity.tag);
				break;
			case 1:
				gameviewrelative.setVisibility(View.GONE);
				tablinearlayout.setVisibility(View.VISIBLE);
				final DingdanInfoData dingdan = (DingdanInfoData) msg.obj;
				/**************** 设置底部未付款、未消费、已消消费的tab **************/
				tabView = new TabView1(DingdanInfoActivity.this, handler, 0, (width - 20) / 3);
				tabView.setPadding(0, 10, 0, 0);
				tabView.addTab("未付款", "未付款", getPayList(dingdan.getPay_list()));
				tabView.addTab("未消费", "未消费", getConsumeList(dingdan.getConsume_list()));
				tabView.addTab("已消费", "已消费", getAssessList(dingdan.getAssess_list()));
				tablinearlayout.addView(tabView, FFParams);
				tabView.showTab("未付款");
				break;
			case 2:
				Toast.makeText(DingdanInfoActivity.this, "点赞成功！", Toast.LENGTH_SHORT).show();
				break;
			case 3:
				Toast.makeText(DingdanInfoActivity.this, "已点赞！", Toast.LENGTH_SHORT).show();
				break;
			case 4:
				// Rebuilds all three list views from the updated lists, then reselects the
				// remembered tab; if tag holds none of the three names, no showTab call is made.
				tabView.updateView("未付款", getPayList(dingdanInfoData.getPay_list()), false);
				tabView.updateView("未消费", getConsumeList(dingdanInfoData.getConsume_list()), true);
				tabView.updateView("已消费", getAssessList(dingdanInfoData.getAssess_list()), true);
				if ("已消费".equals(DingdanInfoActivity.tag)) {
					tabView.showTab("已消费");
				} else if ("未消费".equals(DingdanInfoActivity.tag)) {
					tabView.showTab("未消费");
				} else if ("未付款".equals(DingdanInfoActivity.tag)) {
					tabView.showTab("未付款");
				}
				break;
			case 5:
				// msg.obj carries the order id, and the gotopay request runs on a new thread so
				// the network call does not block the main thread.
				final String order_id = (String) msg.obj;
				new Thread() {
					@Override
					public void run() {
						Map<String, String> params = new HashMap<String, String>();
						final HashMap<String, String> dingdanhao = new HashMap<String, String>();
						params.put("order_id", order_id);
						params.put(USER_SESS_NAME, USER_SESS_ID);
						final String returnValue = HttpUtils.submitPostData(params, CacheSetting.gen_url
								+ "shop/order/gotopay", "utf-8");
						Log.i("aaa", "gotopay:" + returnValue);
						try {
							final JSONObject json_order = new JSONObject(returnValue);
							if (json_order.optInt("code") == 0) {
								// dingdanhao is local to this payment, so only keys from this
								// reply are counted.
								dingdanhao.put("data", json_order.optString("data"));
								final JSONObject json_info = json_order.optJSONObject("order_info");
								if (json_info != null) {
									dingdanhao.put("payno", json_info.optString("payno"));
									dingdanhao.put("pay_type", json_info.optString("pay_type"));
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Exactly three keys means code was 0 and order_info was present. For
						// example, code 0 with order_info gives data, payno and pay_type; code 0
						// without order_info gives only data, and any other code gives no keys, so
						// message 7 follows. A three-key reply whose pay_type is neither wxpay nor
						// alipay sends no message.
						if (dingdanhao.size() == 3) {
							if ("wxpay".equals(dingdanhao.get("pay_type"))) {
								handler.sendEmptyMessage(6);
							} else if ("alipay".equals(dingdanhao.get("pay_type"))) {
								// PayTask.pay waits until the Alipay flow returns, so it is called
								// on this worker thread. Its result string and the payno travel to
								// mHandler in one message.
								final PayTask alipay = new PayTask(DingdanInfoActivity.this);
								Log.i("ccc", dingdanhao.get("data"));
								final String result = alipay.pay(dingdanhao.get("data"));
								Log.i("ccc", "result:" + result);
								final Message msg = new Message();
								msg.what = RQF_PAY;
								msg.obj = result;
								final Bundle data = new Bundle();
								data.putString("payno", dingdanhao.get("payno"));
								msg.setData(data);
								mHandler.sendMessage(msg);
							}
						} else {
							handler.sendEmptyMessage(7);
						}
					}
				}.start();
				break;
			case 6:
				Toast.makeText(DingdanInfoActivity.this, "微信支付待开发！", Toast.LENGTH_SHORT).show();
				break;
			case 7:
				Toast.makeText(DingdanInfoActivity.this, "支付失败，请检查网络！", Toast.LENGTH_SHORT).show();
				break;
			case 8:
				// msg.obj is the unpaid list view whose row was removed; a new adapter built from
				// the pay_list field makes it redraw with the current rows.
				final MyDeleteListView listView = (MyDeleteListView) msg.obj;
				final DingdanInfoAdapter adapter = new DingdanInfoAdapter(DingdanInfoActivity.this, pay_list, width,
						height, "未付款", handler, USER_SESS_NAME, USER_SESS_ID, USERNAME);
				listView.setAdapter(adapter);
				Toast.makeText(DingdanInfoActivity.this, "删除成功！", Toast.LENGTH_SHORT).show();
				break;
			case 9:
				Toast.makeText(DingdanInfoActivity.this, "删除失败，请检查网络！", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	/**
	 * Handles only the Alipay result. Result parses the raw string, and getResult gives the text
	 * shown in the toast. Only the text 支付成功 opens PayInfoActivity, passing the payno kept from
	 * the gotopay reply.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			Result result = new Result((String) msg.obj);
			switch (msg.what) {
			case RQF_PAY:
				Log.i("bbb", "dingdanhao:" + msg.getData().getString("payno"));
				Toast.makeText(DingdanInfoActivity.this, result.getResult(), Toast.LENGTH_SHORT).show();
				if ("支付成功".equals(result.getResult())) {
					final Intent intent = new Intent(DingdanInfoActivity.this, PayInfoActivity.class);
					final Bundle bundle = new Bundle();
					bundle.putString("payno", msg.getData().getString("payno"));
					intent.putExtras(bundle);
					startActivity(intent);
				}

				break;
			default:
				break;
			}
		};
	};
}
