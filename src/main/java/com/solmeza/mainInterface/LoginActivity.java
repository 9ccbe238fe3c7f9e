/*
 * Logs a user in by posting the entered account value, password and this device's push token to
 * the server on a background thread, then passes the outcome to the UI thread through a Handler as
 * message codes 0 to 3. On success it stores session and user fields in the "ZTX" shared
 * preferences, registers a push account for the user id, and fetches the profile to add or
 * overwrite fields. It also starts another thread that downloads the profile photo and writes it
 * through saveBitmap. The login button is disabled for each attempt and re-enabled by every
 * outcome except success, which broadcasts a refresh and finishes the activity.
 */
package com.solmeza.mainInterface;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zhlc.R;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.solmeza.data.CacheSetting;
import com.solmeza.util.HttpUtils;
import com.solmeza.util.Judge;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity {

	private EditText phonenum;
	private EditText password;
	private Button register;
	private Button login;
	private Button losepassword;

	private String USERID;
	private String USERNAME;
	private String USERLOGIN;
	private String USERMOBILE;
	private String USERAGE;
	/**
	 * Static, so the last session name read here stays reachable from other classes after this
	 * activity is gone.
	 */
	public static String USER_SESS_NAME;
	private String USER_SESS_ID;
	private String USERJIFEN;
	private SharedPreferences share;
	
	/**
	 * Screen size in pixels, read once in onCreate; only the width is used, to size the image
	 * view.
	 */
	private int width, height;
	private ImageView zhxq;
	private TextView shouji, mima;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.login);

		Typeface iconfont = Typeface.createFromAsset(getAssets(), "iconfont/iconfont.ttf");
		DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        width = dm.widthPixels;
        height = dm.heightPixels;
		shouji = (TextView) findViewById(R.id.shouji);
		mima = (TextView) findViewById(R.id.mima);
		shouji.setTypeface(iconfont);
		mima.setTypeface(iconfont);
		login = (Button) findViewById(R.id.login);
		register = (Button) findViewById(R.id.register);
		losepassword = (Button) findViewById(R.id.losepassword);
		phonenum = (EditText) findViewById(R.id.phonenum);
		password = (EditText) findViewById(R.id.password);
		zhxq = (ImageView) findViewById(R.id.zhxq);
		// Half the screen width wide and a quarter of that tall, a 4:1 box: a 1080 px screen gives
		// 540 × 135.
		ViewGroup.LayoutParams layoutParams = zhxq.getLayoutParams();
		layoutParams.width = width/2;
		layoutParams.height = width/8;
		zhxq.setLayoutParams(layoutParams);
		// Prefills the account field from the cached phone value when one is set.
		if(CacheSetting.phone != null){
			phonenum.setText(CacheSetting.phone);
		}

		login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Both inputs are trimmed, so whitespace-only input counts as empty and is
				// rejected below.
				final String value = phonenum.getText().toString().trim();
				final String pwd = password.getText().toString().trim();
				// Disabled before any check; each branch that does not end in success re-enables
				// it, either below or in the handler.
				login.setEnabled(false);
				if(!"".equals(value) && !"".equals(pwd)){
					if(Judge.isNetworkOK(LoginActivity.this)){
						// The requests block, so they run off the main thread and report back only
						// through handler messages.
						new Thread(new Runnable() {
							
							@Override
							public void run() {
								Map<String, String> params = new HashMap<String, String>();  
				                params.put("user", value);  
				                params.put("password", pwd);
				                params.put("device_type", "android");
				                params.put("token",XGPushConfig.getToken(LoginActivity.this));  
				                String returnValue = HttpUtils.submitPostData(params, CacheSetting.gen_url+"main/login", "utf-8");
				                Log.i("aaa", "login response received");
				                // An empty reply is reported as a connection failure (message 0).
				                if("".equals(returnValue)){
				                	handler.sendEmptyMessage(0);
				                }else{
				                	// The -1 start lets the catch tell whether "code" was read: a
				                	// bad body or a missing "code" keeps -1 and sends message 0.
				                	// If "code" was read but "data" or "sess_info" is missing, the
				                	// read code is still used, so {"code":500,...} with no data
				                	// still yields message 2.
				                	int code = -1;
				                	String message = null;
					                try {
										JSONObject jObject = new JSONObject(returnValue);
										code = jObject.getInt("code");
										message = jObject.getString("message");
										Log.i("bbb", "message:"+message);

										JSONObject jUserinfo = jObject.getJSONObject("data");
										JSONObject jSessinfo = jObject.getJSONObject("sess_info");
										// optString gives "" for an absent key, while the session
										// fields use getString and throw.
										USERID = jUserinfo.optString("userid");
										USERNAME = jUserinfo.optString("username");
										USERMOBILE = jUserinfo.optString("mobile");

										USER_SESS_NAME = jSessinfo.getString("session_name");
										USER_SESS_ID = jSessinfo.getString("session_id");
										USERJIFEN = jUserinfo.optString("my_integral");
										
									} catch (JSONException e) {
										e.printStackTrace();
										if(code == -1){
											handler.sendEmptyMessage(0);
											return;
										}
									}
					                
					                // Code 0 is success, 500 maps to message 2, and any other code
					                // shows the server's own message.
					                if(code == 0){
					                	
					                    share = getSharedPreferences("ZTX", 0);
					        			SharedPreferences.Editor edit=share.edit();
					        			// The session id is stored under a key equal to the
					        			// session name, and that name is kept under "sess_name",
					        			// so the id is found by reading "sess_name" first.
					        			edit.remove(USER_SESS_NAME);
					        			edit.putString(USER_SESS_NAME, USER_SESS_ID);
					        			
					        			edit.remove("sess_name");
					        			edit.putString("sess_name", USER_SESS_NAME);
					        			
					        			edit.remove("userid");
					        			edit.putString("userid", USERID);
					        			
					        			edit.remove("username");
					        			edit.putString("username", USERNAME);
					        			
					        			edit.remove("islogin");
					        			edit.remove("mobile");
					        			edit.putString("mobile", USERMOBILE);
					        			
					        			edit.putBoolean("islogin", true);
					        			edit.remove("userjifen");
					        			edit.putString("userjifen", USERJIFEN);
					        			// The session travels as a parameter named by the session
					        			// name: if session_name is "sid", the body carries
					        			// sid=<session_id>.
					        			final Map<String, String> params1 = new HashMap<String, String>();  
					        			params1.put("userid", USERID);
					        			params1.put(USER_SESS_NAME, USER_SESS_ID);
					        			// Push registration uses a fixed prefix joined to the user
					        			// id as the account.
					        			XGPushManager.registerPush(getApplicationContext(), "zhihuixiaoqu"+USERID);
					        			// Runs on this same worker thread, so message 1 is not
					        			// sent until the profile reply arrives.
					        			String s = HttpUtils.submitPostData(params1, CacheSetting.gen_url+"main/userinfo/data", "utf-8");
					        			Log.i("aaa", "getpersonal : "+s);
					        			try{
					        			// A reply that is empty or not JSON throws here; the catch
					        			// below skips the profile fields and the login fields are
					        			// still committed.
					        			JSONObject json_data = new JSONObject(s);
					        			// Only a code-0 profile reply adds the profile fields and
					        			// commits here. Otherwise the login fields above are
					        			// committed below and message 1 is still sent.
					        			if(json_data.optInt("code") == 0){
					        				final JSONObject json_content = json_data.optJSONObject("data");
					        				// Profile values replace the username, mobile and
					        				// points value taken from the login reply.
					        				edit.remove("username");
					        				edit.putString("username", json_content.optString("nickname"));
					        				edit.remove("mobile");
					        				edit.putString("mobile", json_content.optString("mobile"));
					        				edit.remove("userphoto");
					        				edit.putString("userphoto", json_content.optString("photo"));
					        				edit.remove("usersex");
					        				edit.putString("usersex", json_content.optString("sex"));
					        				edit.remove("userage");
					        				edit.putString("userage", json_content.optString("age"));
					        				edit.remove("userbirthday");
					        				edit.putString("userbirthday", json_content.optString("birthday"));
					        				edit.remove("usersign");
					        				edit.putString("usersign", json_content.optString("signature"));
					        				edit.remove("userjifen");
					        				edit.putString("userjifen", json_content.optString("my_integral"));
					        				// This commit writes the login and profile fields
					        				// together; the commit further down then has no
					        				// further changes of its own.
					        				edit.commit();
					        				// 后台下载头像并保存到本地
					        				Runnable ru = new Runnable() {
												
												@Override
												public void run() {
													try{
														Thread.sleep(100);
														try {
															// The photo value is used directly as the URL; a
															// malformed one throws and is caught below, so login
															// still completes without a picture.
															URL url = new URL(json_content.optString("photo"));
										                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
										                    try {
										                    conn.setRequestMethod("GET");
										                    conn.setConnectTimeout(5000);
										         
										                    // Only a 200 reply is decoded; any other status
										                    // leaves the cached bitmap unchanged and writes no
										                    // file.
										                    if (conn.getResponseCode() == 200) {
										                        InputStream input = conn.getInputStream();
										                        try {
										                        // The decoded picture is kept in CacheSetting.bmp as
										                        // well as written to disk.
										                        CacheSetting.bmp = BitmapFactory.decodeStream(input);
										                        saveBitmap(CacheSetting.bmp);
										                        } finally {
										                            input.close();
										                        }
										                    }
										                    } finally {
										                        conn.disconnect();
										                    }
										                } catch (Exception e) {
										                    e.printStackTrace();
										                }
													} catch (InterruptedException e) {
														e.printStackTrace();
													}
												}
											};
											// Runs on its own thread, so the success message and
											// finish are not held up by the download.
											new Thread(ru).start();
					        			}
					        			}catch(JSONException e){
					        				e.printStackTrace();
					        			}

					        			edit.commit();
					        			// Sent after the commit, so the preferences are written
					        			// before the handler broadcasts the refresh.
					        			handler.sendEmptyMessage(1);
					                }else if(code == 500){
					                	handler.sendEmptyMessage(2);
					                }else{
					                	handler.sendMessage(handler.obtainMessage(3, message));
					                }
				                }
							}
						}).start();
				}else{
					login.setEnabled(true);
					Toast.makeText(LoginActivity.this, "网络已断开！", Toast.LENGTH_SHORT).show();
				}
			}else{
				login.setEnabled(true);
				Toast.makeText(LoginActivity.this, "请输入用户名或密码！", Toast.LENGTH_SHORT).show();
				}
			}	
		})	;
		register.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
				finish();
			}
		});

		losepassword.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(LoginActivity.this,
						LoseActivityActivity.class));
				finish();
			}
		});

	}
	
	/**  
     * 将头像图片保存到缓存目录  
     */  
    public void saveBitmap(Bitmap bitmap) {  
    	Log.i("ccc", "保存图片");  
        // Creates the cache directory if needed, then writes touxiang.png afresh: an existing file
        // is deleted and the stream recreates it, a missing one is created empty first.
        File f = new File(CacheSetting.path);  
        if (!f.exists()) {
            f.mkdirs();
        }
        Log.i("ccc", "111111");  
        File file = null;  
        file = new File(CacheSetting.path, "touxiang.png");  

    	if (!file.exists()) {
    	    try {
				file.createNewFile();
			} catch (IOException e) {
				Log.i("ccc", e.toString());  
				e.printStackTrace();
			}
    	}else {  
            Log.i("ccc", "delete");  
            file.delete();  
            } 
        Log.i("ccc", "222222");  
    	FileOutputStream out = null;  
        try {  
            out = new FileOutputStream(file);  
            // PNG is lossless, so Bitmap.compress ignores the quality value of 90.
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);  
            out.flush(); 
            out.close();  
            Log.i("ccc", "已经保存");  
        } catch (FileNotFoundException e) {  
        	Log.i("ccc", e.toString());  
            e.printStackTrace();  
        } catch (IOException e) {  
            e.printStackTrace();  
            Log.i("ccc", e.toString());  
        } finally {
            // out stays null only if the stream could not be opened.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }  
	/**
	 * Created as a field while the activity is constructed on the main thread, so every message is
	 * handled on the UI thread. Codes: 0 connection failure, 1 success, 2 code 500, 3 server
	 * message carried in obj.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				login.setEnabled(true);
				Toast.makeText(LoginActivity.this, "连接服务器失败，请稍后再连！",
						Toast.LENGTH_SHORT).show();
				break;
			case 1:
				Intent intent = new Intent();
                // Tells listeners of "com.solmeza.shuaxin" to refresh with the new login state.
                intent.setAction("com.solmeza.shuaxin");              
                LoginActivity.this.sendBroadcast(intent);
                Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT)
						.show();
				// Success is the one outcome that leaves the button disabled, because the activity
				// closes.
				finish();
				break;
			case 2:
				login.setEnabled(true);
				Toast.makeText(LoginActivity.this, "用户名不存在或密码错误！", Toast.LENGTH_SHORT)
						.show();
				break;
			case 3:
				String message = (String)msg.obj;
				login.setEnabled(true);
				Toast.makeText(LoginActivity.this, message, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};
	
	@Override  
    protected void onResume() {  
        // Paired with onPause so the push library can record when this screen is visible.
        super.onResume();  
        // 统计Activity  
        XGPushManager.onActivityStarted(this);  
    }  
      
    @Override  
    protected void onNewIntent(Intent intent) {  
        super.onNewIntent(intent);  
        // Makes later getIntent calls return the newest intent rather than the one that started
        // the activity.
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
    	// Only the first event of a held back key finishes the activity. super is not called, and
    	// false is returned for every key.
    	if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
    		finish();
    	}
    	return false;
    }


}
