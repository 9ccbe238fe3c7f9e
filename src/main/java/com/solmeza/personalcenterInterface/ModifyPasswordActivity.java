/*
 * Changes the account password. The confirm button checks that all three fields are filled and
 * that both new entries match. A worker thread then posts the old and new password with the stored
 * session pair to the modify-password endpoint and hands the reply to handler. On success handler
 * toasts the server's message and closes the screen; on failure it toasts an error and stays open.
 * onResume and onPause report foreground state to XGPushManager, and the back key closes the
 * screen.
 */
package com.solmeza.personalcenterInterface;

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

public class ModifyPasswordActivity extends Activity{
	
	private TextView backButton;
	private Button inputsure;
	private EditText inputold,inputnew,inputnew1;
	
	private String USER_SESS_NAME, USER_SESS_ID;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.modifypassword);
		
		SharedPreferences preferences=getSharedPreferences("ZTX", 0);
		USER_SESS_NAME=preferences.getString("sess_name", null);
		// The session id is saved under a key whose name is itself stored as "sess_name", so this
		// read depends on the previous one.
		USER_SESS_ID=preferences.getString(USER_SESS_NAME, null);
		
		inputold=(EditText)findViewById(R.id.inputold);
		inputnew=(EditText)findViewById(R.id.inputnew);
		inputnew1=(EditText)findViewById(R.id.inputnew1);
		inputsure=(Button)findViewById(R.id.inputsure);
		
		Typeface iconfont = Typeface.createFromAsset(getAssets(), "iconfont/iconfont.ttf");
		backButton=(TextView)findViewById(R.id.backButton);
		backButton.setTypeface(iconfont);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ModifyPasswordActivity.this.finish();
			}
		});
		inputsure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				final String pwd1,pwd2,pwd3;
				pwd1=inputold.getText().toString().trim();
				pwd2=inputnew.getText().toString().trim();
				pwd3=inputnew1.getText().toString().trim();
				// Trimmed values are tested, so a field holding only spaces is treated as empty.
				if("".equals(pwd1)||"".equals(pwd2)||"".equals(pwd3)){
					Toast.makeText(ModifyPasswordActivity.this, "请输入要设置的密码", Toast.LENGTH_SHORT).show();
				}else{
					// Only the two new entries are compared here; the old password is sent as
					// typed.
					if(pwd2.equals(pwd3)){
						// The network call runs on its own thread. handler is a field set up when
						// the activity is constructed, so it already exists before any click.
						new Thread(new Runnable() {
							@Override
							public void run() {
								// It stays null unless the reply carries a "message"; failure
								// toasts then fall back to a generic text.
								String msg = null;
								Map<String,String> params=new HashMap<String,String>();
								params.put("password", pwd1);
								params.put("newpassword", pwd2);
								params.put(USER_SESS_NAME, USER_SESS_ID);
								String returnValue=HttpUtils.submitPostData(params, CacheSetting.gen_url+"main/Auth/modifypassword", "utf-8");
								Log.i("ccc", "modify :"+returnValue);
								if(returnValue!=null){
									try {
										JSONObject jObject=new JSONObject(returnValue);
										// getInt throws when "code" is missing or not numeric, and
										// the catch below then leads to the failure message.
										int code =jObject.getInt("code");
										// Read before the code check, so a server explanation also
										// reaches the failure toast below.
										msg=jObject.optString("message", null);
										if(code==0){
											// what 1 carries msg exactly as read, which is null
											// when the reply has no "message".
											handler.sendMessage(handler.obtainMessage(1,msg));
											return;
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
								// Reached on a null reply, unparsable JSON or a non-zero code, and
								// a server message takes precedence over the fixed fallback text.
								handler.sendMessage(handler.obtainMessage(2,msg!=null?msg:"修改密码失败"));
							}
						}).start();
					}else{
						Toast.makeText(ModifyPasswordActivity.this, "前后输入新密码不一致，请重新输入！", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}
	
		/**
		 * Runs on the main thread: what 1 shows a toast and closes the screen, while what 2 shows
		 * a toast and keeps the screen open so the user can retry.
		 */
		private Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					String msg1 = (String) msg.obj;
					Toast.makeText(ModifyPasswordActivity.this, msg1, Toast.LENGTH_SHORT).show();
					ModifyPasswordActivity.this.finish();
					break;
				case 2:
					String msg2 = (String) msg.obj;
					Toast.makeText(ModifyPasswordActivity.this, msg2, Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
			}

		};

	@Override
	protected void onResume() {
		super.onResume();
		XGPushManager.onActivityStarted(ModifyPasswordActivity.this);
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		XGPushManager.onActivityStoped(ModifyPasswordActivity.this);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Only the first press of a held back key closes the screen, and repeats are ignored.
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getRepeatCount() == 0) {
				this.finish();
			}
		// super.onKeyDown is never called, so Activity's default key handling is skipped for every
		// key.
		return false;
	}
}
