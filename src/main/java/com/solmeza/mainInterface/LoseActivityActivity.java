/*
 * Requests an SMS verification code by posting the entered phone number to a server path, then
 * opens CertificationActivity with a flow type. The layout, path and type are protected fields, so
 * a subclass can run the same screen against another endpoint. A worker thread parses the reply's
 * code, message and session, stores the session in the "ZTX" preferences, and routes the result to
 * the UI thread as handler messages 0 to 2. The back button and back key return to LoginActivity
 * unless the start extras set "ismain", in which case they only finish.
 */
package com.solmeza.mainInterface;

import android.app.Activity;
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

public class LoseActivityActivity extends Activity {
	private Button getcertification;
	private EditText inputnum;
	/**
	 * Written on worker threads inside the block synchronized on the activity.
	 */
	private String USER_SESS_NAME;
	private String USER_SESS_ID;
	private Bundle bundle;
	private TextView backButton;
	// RegisterActivity runs this same screen with its own layout, server path and flow type.
	protected int layout = R.layout.losepassword;
	protected String path = "main/Auth/forgotpassword";
	protected String type = "lose";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(layout);
		Intent intent=getIntent();
		// Null when started without extras, as LoginActivity starts it; every use checks for null
		// first.
		bundle=intent.getExtras();
		Typeface iconfont =Typeface.createFromAsset(getAssets(), "iconfont/iconfont.ttf");
		inputnum = (EditText) findViewById(R.id.inputnum);
		backButton = (TextView) findViewById(R.id.backButton);
		backButton.setOnClickListener(new View.OnClickListener() {//返回按钮的点击事件
			@Override
			public void onClick(View arg0) {
				if(bundle!=null&&bundle.getBoolean("ismain",false)){
				finish();
				}else{
					startActivity(new Intent(LoseActivityActivity.this, LoginActivity.class));
					finish();
				}
			}
		});
		backButton.setTypeface(iconfont);
		getcertification = (Button) findViewById(R.id.getcertification);
		getcertification.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Log.i("ccc","getcertification");
				
				final String phonenum = inputnum.getText().toString();
				// Only the length is checked and the text is not trimmed, so any 11 characters,
				// such as "12345678901", are sent. Empty input and other lengths get different
				// prompts.
				if(phonenum.length() == 11){
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							Map<String, String> params = new HashMap<String, String>();  
			                params.put("mobile", phonenum);  
			                // The subclass-settable path is appended to the shared base URL.
			                String returnValue = HttpUtils.submitPostData(params, CacheSetting.gen_url+path, "utf-8");
			                Log.i("aaa", "forgotpassword response received");
			                if("".equals(returnValue)){
			                	handler.sendEmptyMessage(0);
			                }else{
			                	// -1 stays only if the body or its "code" cannot be read. If
			                	// "code" is read but "sess_info" is missing, the code is still
			                	// used and no session is stored, unless an earlier tap set one.
			                	int code = -1;
			                	String message = null;
			                	// Each tap starts a new thread, so locking on the activity keeps
			                	// overlapping replies from interleaving their session fields and
			                	// preference writes.
			                	synchronized (LoseActivityActivity.this) {
				                try {
									JSONObject jObject = new JSONObject(returnValue);
									code = jObject.getInt("code");
									message = jObject.getString("message");
									
									JSONObject jSess = jObject.getJSONObject("sess_info");
									USER_SESS_NAME = jSess.getString("session_name");
									USER_SESS_ID = jSess.getString("session_id");
								} catch (JSONException e) {
									e.printStackTrace();
								}
				                Log.i("aaa","code = " + code + "    message = " + message);
				                
				                // Session values are stored whatever the result code is, so a
				                // failed request still overwrites "sess_name" once a session is known.
				                if(USER_SESS_NAME != null){
				                SharedPreferences share = getSharedPreferences("ZTX", 0);
				    			SharedPreferences.Editor edit=share.edit();
				    			edit.remove(USER_SESS_NAME);
				    			edit.putString(USER_SESS_NAME, USER_SESS_ID);
				    			edit.remove("sess_name");
				    			edit.putString("sess_name", USER_SESS_NAME);
				    			edit.commit();
				                }
			                	}
				                
				                // Only code 0 moves on to code entry. A reply that could not be
				                // parsed is reported as for no connection, and any other code shows
				                // the server's message.
				                if(code == 0){
				                	handler.sendEmptyMessage(1);
				                }else if(code == -1){
				                	handler.sendEmptyMessage(0);
				                }else{
				                	handler.sendMessage(handler.obtainMessage(2, message));
				                }
			                }
						}
					}).start();
				}else if(phonenum.length() == 0){
					Toast.makeText(LoseActivityActivity.this, "请输入手机号！",Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(LoseActivityActivity.this, "请输入正确的手机号！",Toast.LENGTH_SHORT).show();
				}
			}
		});

	}
	/**
	 * Bound to the main thread at construction. Codes: 0 connection failure, 1 code sent, 2 server
	 * message carried in obj.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				Toast.makeText(LoseActivityActivity.this, "连接服务器失败，请稍后再连！",
						Toast.LENGTH_SHORT).show();
				break;
			case 1:
				Intent intent=new Intent(LoseActivityActivity.this, CertificationActivity.class);
				// A new local bundle that hides the field, so "ismain" is not passed on.
				Bundle bundle=new Bundle();
				// The type tells CertificationActivity which flow it is serving.
				bundle.putString("type", type);
				intent.putExtras(bundle);
				startActivity(intent);
				// Finishing removes this screen, so backing out of CertificationActivity does not
				// return here.
				finish();
				Toast.makeText(LoseActivityActivity.this, "短信已发送，请注意查收！",Toast.LENGTH_SHORT).show();
				break;
			case 2:
				String message = (String)msg.obj;
				Toast.makeText(LoseActivityActivity.this, message, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};
	
	@Override  
    protected void onResume() {  
        super.onResume();  
        // 统计Activity  
        XGPushManager.onActivityStarted(this);  
    }  
      
    @Override  
    protected void onNewIntent(Intent intent) {  
        super.onNewIntent(intent);  
        // The bundle field is read only in onCreate, so extras from a new intent do not change the
        // back behaviour.
        setIntent(intent);  
    }  
      
    @Override  
    protected void onPause() {  
        super.onPause();  
        // 统计Activity  
        XGPushManager.onActivityStoped(this);  
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
    	// Same routing as the on-screen back button, applied to the first back key event only.
    	if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
    		if(bundle!=null&&bundle.getBoolean("ismain",false)){
    		finish();
    		}else{
				startActivity(new Intent(LoseActivityActivity.this, LoginActivity.class));
				finish();
			}

    	}
    	return false;
    }

}
