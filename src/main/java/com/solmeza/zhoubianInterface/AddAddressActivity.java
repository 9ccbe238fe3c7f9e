/*
 * Collects a name, phone number and address and saves them as a new address for the logged-in
 * user. onCreate reads the user id and session pair from the "ZTX" preferences, then wires the
 * back and save buttons. Save checks the three fields and calls AnalyticJson.sendAddressesData on
 * a worker thread. It reports the outcome through handler, which runs on the main thread, shows a
 * toast and closes the page in either case. onResume and onPause report visibility to
 * XGPushManager as a pair.
 */
package com.solmeza.zhoubianInterface;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zhlc.R;
import com.tencent.android.tpush.XGPushManager;
import com.solmeza.util.AnalyticJson;

/**
 * 添加地址页面
 * 
 *
 */
public class AddAddressActivity extends Activity{
	
	// android 中所有的宽高均是以像素为单位
	// 屏幕宽度
	private int width;
	// 屏幕高度
	private int height;
	
	private SharedPreferences preferences;
	private String USER_SESS_NAME;
	private String USER_SESS_ID;
	/**
	 * Static, so the value read in onCreate belongs to the class rather than this instance and is
	 * overwritten by each new onCreate.
	 */
	public static String USERID;
	
	//图标字体
	private Typeface iconfont;
	
	//定义控件
	private LinearLayout addaddresslinearlayout;
	private TextView backButton;
	private TextView save;
	private EditText name;
	private EditText phonenum;
	private EditText address;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.addaddress);
		
		//sharedpreference
		preferences = getSharedPreferences("ZTX", MODE_PRIVATE);
		USERID = preferences.getString("userid", null);
		USER_SESS_NAME = preferences.getString("sess_name", null);
		// The session id is stored under the key whose name was just read, so this lookup depends
		// on the line above.
		USER_SESS_ID = preferences.getString(USER_SESS_NAME, null);
		
		
		//实现用EditText获得焦点之前，都不会显示软键盘，获得焦点后则显示
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		
		// 获得屏幕宽高(px)
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		height = dm.heightPixels;
		
		iconfont=Typeface.createFromAsset(getAssets(), "iconfont/iconfont.ttf");
		
		//获取控件实例
		addaddresslinearlayout = (LinearLayout) findViewById(R.id.addaddresslinearlayout);
		backButton=(TextView) findViewById(R.id.backButton);
		backButton.setTypeface(iconfont);
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				//返回到上一级界面
				AddAddressActivity.this.finish();
			}
		});
		
		save = (TextView) findViewById(R.id.save);
		name = (EditText) findViewById(R.id.name);
		phonenum = (EditText) findViewById(R.id.phonenum);
		address = (EditText) findViewById(R.id.address);
		
		save.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				String strname = name.getText().toString().trim();
				String strphonenum = phonenum.getText().toString().trim();
				String straddress = address.getText().toString().trim();
				
				// If any one of the three fields is blank or only spaces, nothing is sent.
				if("".equals(strname)|| "".equals(strphonenum) || "".equals(straddress)){
					Toast.makeText(AddAddressActivity.this, "请输入完整信息！", Toast.LENGTH_SHORT).show();
				}else{
				//将数据传输到json进行数据处理返回结果
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						// This call runs on the worker thread because it may block. Toasts and
						// finish cannot run here, so the outcome goes to handler as what 1 (saved)
						// or 2 (failed).
						boolean issuccess = AnalyticJson.sendAddressesData(AddAddressActivity.this, USERID, strname, strphonenum, straddress, USER_SESS_NAME, USER_SESS_ID);
						if (issuccess) {
							handler.sendEmptyMessage(1);
						}else{
							handler.sendEmptyMessage(2);
						}
					}
				}).start();
			}
			}
		});
	}
	
	/**
	 * Built in a field initializer while the activity is constructed on the main thread, so with
	 * no looper given it handles messages there, where toasts and finish are allowed.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				Toast.makeText(AddAddressActivity.this, "保存成功！", Toast.LENGTH_SHORT).show();
				AddAddressActivity.this.finish();
				break;

			case 2:
				Toast.makeText(AddAddressActivity.this, "保存失败！", Toast.LENGTH_SHORT).show();
				// A failed save also closes the page, so the entered data is not kept for another
				// try.
				AddAddressActivity.this.finish();
				break;
				
			default:
				break;
			}
		}
	}; 

	
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the onActivityStoped call in onPause, so the push service sees each time
		// this page becomes visible and hidden.
		XGPushManager.onActivityStarted(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so that later getIntent calls return the newest one.
		setIntent(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		XGPushManager.onActivityStoped(this);
	}
	
}
