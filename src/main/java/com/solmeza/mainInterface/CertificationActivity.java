/*
 * Screen where the user enters a verification code during registration or password recovery. The
 * "type" extra ("register" or "lose") picks both the endpoint the code is posted to and the screen
 * that back navigation restarts. Posting runs on a worker thread, sends the cached session name/id
 * pair as an extra field, and reports to the handler as message 0 (connection or parse failure), 1
 * (accepted: open PasswordActivity with the same extras) or 2 (server error text shown as a
 * toast). Resume and pause report the activity to XGPushManager.
 */
package com.solmeza.mainInterface;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zhlc.R;
import com.tencent.android.tpush.XGPushManager;
import com.solmeza.data.CacheSetting;
import com.solmeza.util.HttpUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CertificationActivity extends Activity {

	private EditText inputcertification;
	private Button agreement;
	private TextView backButton;
	private Bundle bundle;
	private String USER_SESS_NAME;
	private String USER_SESS_ID;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.certification);
		
		//读取缓存的会话信息
		SharedPreferences userInfoData = getSharedPreferences("ZTX", Context.MODE_PRIVATE);
		USER_SESS_NAME = userInfoData.getString("sess_name", null);
		// The id is stored under a key equal to the session name, so the name has to be read
		// first.
		USER_SESS_ID = userInfoData.getString(USER_SESS_NAME, null);
		
		Intent getbundle = this.getIntent();						//获取bundle数据
		// The screen must be started with extras holding "type", because the click and key
		// handlers read bundle without a null check.
		bundle=getbundle.getExtras();
		
		inputcertification = (EditText) findViewById(R.id.inputcertification);
		agreement = (Button) findViewById(R.id.agreement);
		
		// Loads the icon font so the back TextView's text draws as an icon.
		Typeface iconfont = Typeface
				.createFromAsset(this.getAssets(),"iconfont/iconfont.ttf");
		backButton = (TextView) this.findViewById(R.id.backButton);
		backButton.setTypeface(iconfont);
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Back restarts the previous screen explicitly, then finishes; any other type only
				// finishes.
				if("register".equals(bundle.getString("type"))){
					Intent intent = new Intent(CertificationActivity.this,RegisterActivity.class);		//注册
					startActivity(intent);
				}else if("lose".equals(bundle.getString("type"))){
					Intent intent = new Intent(CertificationActivity.this,LoseActivityActivity.class);		//忘记密码
					startActivity(intent);
				}
				finish();
			}
		});
		
		agreement.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.i("ccc", "agreement");
				// Declared final so the worker thread below can capture it.
				final String getcer = inputcertification.getText().toString();
				
				// Only an empty field is rejected locally; any other input, whitespace included,
				// is sent to the server.
				if(getcer.length()!=0){
					// Network work stays off the main thread; results reach the UI only through
					// handler messages.
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							Map<String, String>params = new HashMap<String, String>();
							params.put("code_verify", getcer);
							// The session travels as a form field named by the cached session
							// name, e.g. name N with id V posts N=V beside code_verify.
							params.put(USER_SESS_NAME,USER_SESS_ID);
							Log.i("aaa", "USER_SESS_NAME    :    "+USER_SESS_NAME);
							String url = null;
							String registerinfo = null;									//服务器返回结果
							// When type is neither register nor lose, registerinfo stays null,
							// fails the empty check and is parsed as empty input, so code stays -1
							// and the failure is reported as for no connection.
							if("register".equals(bundle.getString("type"))){
								url=CacheSetting.gen_url+"main/auth/registerVerify";
								registerinfo = HttpUtils.submitPostData(params, url, "utf-8");
							}else if("lose".equals(bundle.getString("type"))){
								url=CacheSetting.gen_url+"main/auth/forgotpasswordVerify";
								registerinfo = HttpUtils.submitPostData(params, url, "utf-8");
								
							}
							
							// An empty reply is reported the same way as a failed connection.
							if("".equals(registerinfo)){
								handler.sendEmptyMessage(0);
							}else{
								// If parsing fails code keeps -1, so any malformed reply is
								// reported as for no connection.
								int code = -1;
								String msg = null;
								try {
									JSONObject jObject = new JSONObject(registerinfo == null ? "" : registerinfo);
									code = jObject.getInt("code");
									msg = jObject.getString("message");
								} catch (JSONException e) {
									e.printStackTrace();
								}
								// Server code 0 means the code was accepted.
								if(code == 0){
									handler.sendEmptyMessage(1);
								}else if(code == -1){
									handler.sendEmptyMessage(0);
								}else{
									// Any other code shows the server's "message" text as the
									// toast.
									handler.sendMessage(handler.obtainMessage(2,msg));
								}
							}
						}
					}).start();
				}else if(getcer.length()==0){
					Toast.makeText(CertificationActivity.this, "请输入验证码！", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(CertificationActivity.this, "请输入正确的验证码！", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * Built during construction on the main thread, so handleMessage runs there and may touch
	 * views and start activities.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				Toast.makeText(CertificationActivity.this, "连接服务器失败，请稍后再连！", Toast.LENGTH_SHORT).show();
				break;

			case 1:
				Intent intent = new Intent(CertificationActivity.this, PasswordActivity.class);
				// Passes on the same extras so PasswordActivity still knows which flow it serves.
				intent.putExtras(bundle);
				startActivity(intent);
				finish();
				Toast.makeText(CertificationActivity.this, "验证成功！", Toast.LENGTH_SHORT).show();
				break;

			case 2:
				String message = (String) msg.obj;
				Toast.makeText(CertificationActivity.this, message, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	  
	  
	  
		@Override
		protected void onResume() {
			super.onResume();
			// Paired with onActivityStoped in onPause.
			XGPushManager.onActivityStarted(this);
		}
		
		@Override
		protected void onNewIntent(Intent intent) {
			super.onNewIntent(intent);
			// bundle was captured in onCreate, so the handlers keep using the extras from the
			// first launch.
			setIntent(intent);
		}
		
		@Override
		protected void onPause() {
			super.onPause();
			XGPushManager.onActivityStoped(this);
		}
	  
	  
	  
	  @Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
		Intent intent;
		// 按下键盘上返回按钮
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			if("register".equals(bundle.getString("type"))){
				intent = new Intent(CertificationActivity.this,RegisterActivity.class);		//注册
				startActivity(intent);
			}else if("lose".equals(bundle.getString("type"))){
				intent = new Intent(CertificationActivity.this,LoseActivityActivity.class);		//忘记密码
				startActivity(intent);
			}
			finish();
		}
	  	return false;
	}
}
