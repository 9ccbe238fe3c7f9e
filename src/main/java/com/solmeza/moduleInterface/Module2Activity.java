/*
 * Lists the user's property fees and starts an Alipay payment for one of them. onCreate reads the
 * session and mobile number, fetches the fee list on a worker thread and sends message 0, which
 * shows the list through a WuyefeiAdapter that is given handler. A message 1 whose obj is a map of
 * fee fields posts a pay request on a new thread. A successful reply's data is passed to the
 * Alipay PayTask, whose result goes to mHandler for a toast; any other outcome sends message 2 for
 * a failure toast.
 */
package com.solmeza.moduleInterface;

import android.app.Activity;
import android.content.Context;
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
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.example.zhlc.R;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.solmeza.data.CacheSetting;
import com.solmeza.data.StratafeeData;
import com.solmeza.util.AnalyticJson;
import com.solmeza.util.GameView;
import com.solmeza.util.HttpUtils;
import com.solmeza.util.Result;
import com.solmeza.view.WuyefeiAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Module2Activity extends Activity {

	private TextView backButton;
	private TextView backText1;

	private int width;
	private int height;
	private Typeface iconfont;
	private ListView listView;

	private RelativeLayout gameviewrelative;

	private String USER_SESS_NAME;
	private String USER_SESS_ID;
	private String USERID;
	private String USERMOBILE;

	private boolean thread = true;

	private RelativeLayout wuyefeilinear;

	private ArrayList<StratafeeData> wuyedatas = new ArrayList<StratafeeData>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.module2);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		height = dm.heightPixels;

		SharedPreferences preferences = getSharedPreferences("ZTX",
				Context.MODE_PRIVATE);
		USERID = preferences.getString("userid", null);
		USER_SESS_NAME = preferences.getString("sess_name", null);
		// The session id is stored under the key held in sess_name, so the name is read first.
		USER_SESS_ID = preferences.getString(USER_SESS_NAME, null);
		USERMOBILE = preferences.getString("mobile", null);
		
		// Creates the static WeChat API object and registers the app id with it.
		api = WXAPIFactory.createWXAPI(this, APP_ID, false);
		api.registerApp(APP_ID);

		iconfont = Typeface.createFromAsset(getAssets(),
				"iconfont/iconfont.ttf");

		backButton = (TextView) findViewById(R.id.backButton);
		backText1 = (TextView) findViewById(R.id.backText1);

		gameviewrelative = (RelativeLayout) findViewById(R.id.gameviewrelative);
		wuyefeilinear = (RelativeLayout) findViewById(R.id.wuyefeilinear);

		listView = (ListView) findViewById(R.id.wuyefeilist);

		backText1.setText("物业费");

		backButton.setTypeface(iconfont);

		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();
			}
		});

		GameView gameView = new GameView(this);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(100, 100);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		gameviewrelative.addView(gameView, params);

		listView.setSelector(new ColorDrawable(0));

		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(100);

					// If the fetch returns null it replaces the initial empty list, and message 0
					// treats null like an empty list.
					wuyedatas = AnalyticJson.getWuyefeiData(Module2Activity.this, USERMOBILE, USER_SESS_NAME, USER_SESS_ID);

					handler.sendEmptyMessage(0);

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

				gameviewrelative.setVisibility(View.GONE);
				wuyefeilinear.setVisibility(View.VISIBLE);

				if (wuyedatas != null && wuyedatas.size() > 0) {
					// handler is passed to the adapter; case 1 below expects a HashMap<String,
					// String> in obj.
					WuyefeiAdapter adapter = new WuyefeiAdapter(Module2Activity.this, wuyedatas, handler);

					listView.setAdapter(adapter);
				} else {
					// With no fees the list is made invisible but keeps its space in the layout,
					// unlike GONE.
					listView.setVisibility(View.INVISIBLE);
				}

				break;
			case 1:

				final HashMap<String, String> dingdanhao = (HashMap<String, String>) msg.obj;

				// PayTask.pay blocks until the payment flow ends, so the request and payment run
				// here rather than on the UI thread.
				new Thread() {
					@Override
					public void run() {
						Map<String, String> params = new HashMap<String, String>();
						// The session is sent as a parameter named by USER_SESS_NAME with
						// USER_SESS_ID as its value, next to the fee fields copied from the
						// message map and a fixed type of alipay.
						params.put(USER_SESS_NAME, USER_SESS_ID);
						params.put("id", dingdanhao.get("id"));
						params.put("period", dingdanhao.get("period"));
						params.put("propertyfeetype", dingdanhao.get("propertyfeetype"));
						params.put("ruleid", dingdanhao.get("ruleid"));
						params.put("price", dingdanhao.get("price"));
						params.put("integral", dingdanhao.get("integral"));
						params.put("type", "alipay");
						
						String returnValue = HttpUtils.submitPostData(params, CacheSetting.gen_url + "service/propertyfee/pay", "utf-8");
						
						Log.i("aaa","payWuyefei : " + returnValue);
						
						try {
							JSONObject wuyefeiinfo = new JSONObject(returnValue);
							
							// optInt returns 0 when code is absent or not numeric, so such a reply
							// is also taken as success.
							int code = wuyefeiinfo.optInt("code");
							wuyefeiinfo.optString("message");
							
							if(code==0){
								// The data string is handed unchanged to PayTask as the order
								// info.
								zfbdata = wuyefeiinfo.optString("data");
								
								PayTask alipay = new PayTask(Module2Activity.this);
								String result = alipay.pay(zfbdata);
								
								Message msg = new Message();
								msg.what = RQF_PAY;
								msg.obj = result;
								mHandler.sendMessage(msg);
								// Returning here skips failure message 2 below, which is reached
								// on a non-zero code or a JSON parse error.
								return;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
						handler.sendEmptyMessage(2);
					}

				}.start();

				break;

			case 2:
				Toast.makeText(Module2Activity.this, "支付失败！", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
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
		thread = false;
	}

	private String zfbdata;
	/**
	 * RQF_PAY is a message code for mHandler only, so its value 1 does not collide with case 1 of
	 * handler.
	 */
	private static final int RQF_PAY = 1;

	private static final String APP_ID = "YOUR_WECHAT_APP_ID";
	private static IWXAPI api;

	/**
	 * Receives the PayTask result string, wraps it in Result and shows its getResult text in a
	 * toast. The Result is built before the switch, so this happens for every message.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			Result resultObj;
			String rs;

			rs = (String) msg.obj;

			resultObj = new Result(rs);

			switch (msg.what) {
			case RQF_PAY:

				Toast.makeText(Module2Activity.this, resultObj.getResult(), Toast.LENGTH_SHORT).show();

				break;
			default:
				break;
			}
		}
	};
}
