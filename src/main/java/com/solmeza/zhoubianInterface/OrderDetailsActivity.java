/*
 * Shows the line items of a single order and lets the user like goods from it. onCreate reads the
 * login session from the "ZTX" preferences and shows a GameView loading animation. It then starts
 * a background thread that fetches the order for the "order_id" extra through
 * AnalyticJson.getOrderData. Message 0 swaps the animation for the list and builds an OrderAdapter
 * that receives the same handler. The adapter can post message 1, which sends the like request on
 * another thread. That request reports back through messages 2, 3 or 4, so all view updates stay
 * on the main thread.
 */
package com.solmeza.zhoubianInterface;

import android.app.Activity;
import android.content.Context;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zhlc.R;
import com.tencent.android.tpush.XGPushManager;
import com.solmeza.data.CacheSetting;
import com.solmeza.util.AnalyticJson;
import com.solmeza.util.GameView;
import com.solmeza.util.HttpUtils;
import com.solmeza.view.OrderAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单详情
 */
public class OrderDetailsActivity extends Activity{
	private Bundle bundle;
	private TextView backButton;//返回按钮
	private TextView backText1;//返回提示
	private RelativeLayout gameviewrelative;//加载动画容器
	private LinearLayout orderlinear;//订单详情布局
	private ListView listView;//订单item列表
		
	private ArrayList<HashMap<String,String>> orderdatas;//订单数据
	private OrderAdapter adapter;
	private int height;
	private int width;
	private String USER_SESS_NAME;//登陆类型名称
	private String USER_SESS_ID;//登陆类型
	private String USERID;//当前登陆的用户ID
	private Handler mHandler;
	private boolean thread = true;
	
	LinearLayout.LayoutParams FFParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
	LinearLayout.LayoutParams FWParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	LinearLayout.LayoutParams WWParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.orderdetails);
		
		DisplayMetrics dm = new DisplayMetrics();  
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		height = dm.heightPixels;
		
		//读取登陆类型
		SharedPreferences sharedPreferences = getSharedPreferences("ZTX", Context.MODE_PRIVATE);
		USERID = sharedPreferences.getString("userid",null);//当前的登陆用户ID
		USER_SESS_NAME = sharedPreferences.getString("sess_name",null);//登陆类型名称
		// Two-step lookup: the stored "sess_name" value is itself the preference key under which
		// the session id is kept.
		USER_SESS_ID = sharedPreferences.getString(USER_SESS_NAME, null);//登陆类型
		
		//获取订单详情
		Intent intent = getIntent();
		bundle = intent.getExtras();
		
		Typeface iconfont = Typeface.createFromAsset(getAssets(), "iconfont/iconfont.ttf");
		
		backButton = (TextView) findViewById(R.id.backButton);
		backText1 = (TextView) findViewById(R.id.backText1);
		
		gameviewrelative = (RelativeLayout) findViewById(R.id.gameviewrelative);
		orderlinear = (LinearLayout) findViewById(R.id.orderlinear);
		listView = (ListView) findViewById(R.id.orderlist);

		backButton.setTypeface(iconfont);
		
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				OrderDetailsActivity.this.finish();
			}
		});
		
		backText1.setText("订单详情");
		
		mHandler = new Handler();
		GameView gv = new GameView(this);
		// A 100x100 pixel loading animation, centered in its container until message 0 hides the
		// container.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(100, 100);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		gameviewrelative.addView(gv, lp);
		// A transparent selector, so pressed rows show no highlight.
		listView.setSelector(new ColorDrawable(0));
		
		Runnable run = new Runnable() {
			@Override
			public void run() {
				// The handler field is an instance initializer, so it already exists when this
				// thread uses it. If the sleep is interrupted, no message is sent and the loading
				// animation stays.
				try {
					Thread.sleep(100);
					orderdatas = AnalyticJson.getOrderData(OrderDetailsActivity.this,bundle.getString("order_id"),USER_SESS_NAME,USER_SESS_ID);
					handler.sendEmptyMessage(0);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		};
		new Thread(run).start();
		
	}
	

	/**
	 * Message codes: 0 shows the loaded order, 1 sends a like for the goods in msg.obj, 2 marks a
	 * like as done at msg.obj's position, 3 means the item was already liked, and 4 means the
	 * like request failed.
	 */
	private Handler handler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0://显示订单列表
				
				gameviewrelative.setVisibility(View.GONE);
				orderlinear.setVisibility(View.VISIBLE);
				
				
				// The adapter gets the handler so its rows can post message 1. The "type" extra is
				// passed through unchanged.
				adapter = new OrderAdapter(OrderDetailsActivity.this,orderdatas,width,handler,USER_SESS_NAME,USER_SESS_ID,bundle.getString("type"));
				listView.setAdapter(adapter);
				
				break;
			case 1://点赞
				// The map must carry "goods_id" for the request and "position" as a numeric string
				// for message 2.
				@SuppressWarnings("unchecked") final HashMap<String,String> map = (HashMap<String, String>) msg.obj;
				Thread zanthread = new Thread(new Runnable() {
					
					@Override
					public void run() {
						Map<String, String> params = new HashMap<String, String>();
						params.put("goods_id", map.get("goods_id"));
						// The session is sent as a parameter named by the session name, with the
						// session id as its value.
						params.put(USER_SESS_NAME, USER_SESS_ID);
						// A reply that is not JSON is logged and reported through message 4.
						String result = HttpUtils.submitPostData(params,CacheSetting.gen_url+"shop/Order/clickPraise", "utf-8");
						Log.i("aaa", "zan : "+result);
						try {
							JSONObject object = new JSONObject(result);
							
							// Only code 0 counts as success. Any other code, including a missing
							// one that optInt reads as 0's opposite case of absence, goes to
							// message 3.
							if(object.optInt("code") == 0){
								handler.sendMessage(handler.obtainMessage(2, map.get("position")));
							}else{
								handler.sendEmptyMessage(3);
							}
							
						} catch (JSONException e) {
							e.printStackTrace();
							handler.sendEmptyMessage(4);
						}
						
					}
				});
				zanthread.start();
				break;
			case 2:
				// For example, position "7" with first visible position 5 gives child index 2.
				String zanposition = (String) msg.obj;
				// getChildAt takes an index among visible rows, so the adapter position is shifted by
				// the first visible position. A row that is not on screen is not updated here.
				View zanrow = listView.getChildAt(Integer.valueOf(zanposition) - listView.getFirstVisiblePosition());
				if (zanrow != null) {
					TextView zantext = (TextView) zanrow.findViewById(R.id.ordertext4);
					zantext.setText(R.string.zanhou);
					zantext.setTextColor(Color.rgb(255,0,0));
				}
				// The success toast shows even when the row is off screen and was not restyled.
				Toast.makeText(OrderDetailsActivity.this, "点赞成功！", Toast.LENGTH_SHORT).show();
				break;
			case 3:
				Toast.makeText(OrderDetailsActivity.this, "已点赞！", Toast.LENGTH_SHORT).show();
				break;
			case 4:
				Toast.makeText(OrderDetailsActivity.this, "点赞失败！", Toast.LENGTH_SHORT).show();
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
}
