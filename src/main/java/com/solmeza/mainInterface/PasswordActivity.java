/*
 * Asks for a password twice and sends it to the server. The "type" extra decides whether the
 * request sets a new password or resets a lost one. The session name and id are read from shared
 * preferences and posted along with the password. The request runs on a worker thread, and its
 * result comes back through handler. On code 0 the handler opens MainActivity and closes this
 * screen; otherwise it shows the server's message or a fallback text. Both the on-screen back
 * button and the back key return to CertificationActivity and pass along the extras that arrived
 * here.
 */
package com.solmeza.mainInterface;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

public class PasswordActivity extends Activity 
{
    private EditText inputpwd;
    private EditText surepwd;
    private TextView backButton;
    private Button register;
    /**
     * Kept so that the worker thread can read "type" and both back paths can forward the same
     * extras.
     */
    private Bundle bundle;//接收传过来的数据
    private String USER_SESS_ID;
	private String USER_SESS_NAME;
    /**
     * A no-argument Handler binds to the looper of the thread that creates it. This one is created
     * with the activity on the main thread, so handleMessage can show toasts and start activities.
     */
    private Handler handler = new Handler() 
    {
    	public void handleMessage(Message msg) 
    	{
    		super.handleMessage(msg);
    		String message = (String) msg.obj;
    		// what 0 means the server answered with code 0. what 1 covers every other outcome. obj
    		// is always the text to show.
    		switch (msg.what) 
    		{
    			case 0:    				
    				startActivity(new Intent(PasswordActivity.this, MainActivity.class));
    				PasswordActivity.this.finish();
    				Toast.makeText(PasswordActivity.this, message, Toast.LENGTH_SHORT).show();
    				break;
    				
    			case 1:    				
    				Toast.makeText(PasswordActivity.this, message, Toast.LENGTH_SHORT).show();
    				break;
    			
    		}
    	}
    };
   
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
    	super.onCreate(savedInstanceState);
	    super.setContentView(R.layout.password);
	    
	    //获取会话id
	    SharedPreferences preferences = this.getSharedPreferences("ZTX", 0);
		USER_SESS_NAME = preferences.getString("sess_name", null);
		// The lookup takes two steps: "sess_name" holds the key name, and the session id is stored
		// under that name.
		USER_SESS_ID = preferences.getString(USER_SESS_NAME, null);
		
		//获取数据
		Intent intent = getIntent();
		bundle = intent.getExtras();
			        
        //输入密码控件
        inputpwd=(EditText) findViewById(R.id.inputpwd);
        //确认密码控件
        surepwd=(EditText) findViewById(R.id.surepwd);
        //下一步按钮控件
        register=(Button) findViewById(R.id.register);
        
        //返回键
		Typeface fromAsset_2 = Typeface.createFromAsset(this.getAssets(), "iconfont/iconfont.ttf");
		backButton = (TextView) findViewById(R.id.backButton);
		// The icon font makes the back TextView's text render as a glyph.
		backButton.setTypeface(fromAsset_2);
		backButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0) 
			{
				// Forwarding bundle gives CertificationActivity the same extras, including "type",
				// when the user steps back.
				Intent intent = new Intent(PasswordActivity.this,CertificationActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
				PasswordActivity.this.finish();	
			}
			
		});
		
		
        /*******************************实现点击事件**********************************/  
		register.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View arg0) 
			{
				// Trimming makes an entry of only spaces count as empty.
				final String pwd1 = inputpwd.getText().toString().trim();
				final String pwd2 = surepwd.getText().toString().trim();
								
				// Both fields must be non-empty. Otherwise the prompt at the end of this listener
				// is shown.
				if(!"".equals(pwd1)&&!"".equals(pwd2))
				{
					if(!pwd1.equals(pwd2))
					{
						Toast.makeText(PasswordActivity.this, "前后输入密码不一致，请重新输入！", Toast.LENGTH_SHORT).show();
						
						// On a mismatch, both fields are cleared so the user types the pair again.
						inputpwd.setText("");
						surepwd.setText("");						
					}
					else
					{
						// Android throws NetworkOnMainThreadException for network calls made on
						// the main thread, so the POST runs here and reports back through handler.
						new Thread(new Runnable()
				     	{
	
							@Override
							public void run() 
							{
								// Starting at -1 means any parse failure, or a reply that lacks
								// "code", ends up in the failure branch.
								int code = -1;
								String message = null;
								
								//发送数据
								Map<String, String> params = new HashMap<String, String>();
								params.put("password", pwd1);
								// The session id is posted under a parameter named by the session
								// name itself.
								params.put(USER_SESS_NAME , USER_SESS_ID);
								String value = null;										
								// The "type" extra chooses the endpoint: "register" sets a new
								// password, "lose" resets a forgotten one. Any other value leaves
								// value null, which is parsed as empty input and reported as a
								// failure.
								if("register".equals(bundle.getString("type")))
								{
									value = HttpUtils.submitPostData(params,CacheSetting.gen_url+"main/auth/setPass", "utf-8");
								}
								else if("lose".equals(bundle.getString("type")))
								{
									value = HttpUtils.submitPostData(params,CacheSetting.gen_url+"main/auth/forgotpasswordPass", "utf-8");
								}
								
								//解析获取的信息
								
								try {
									// A null reply becomes "", which makes the JSONObject
									// constructor throw. The catch then leaves code at -1 and
									// message null.
									JSONObject jObject = new JSONObject(value == null ? "" : value);
									code = jObject.getInt("code");								
									message = jObject.getString("message");
								} catch (JSONException e) {
									e.printStackTrace();
								}
								
								if(code==0)
								{
									handler.sendMessage(handler.obtainMessage(0,message));								
								}
								else
								{
									// Example: the reply {"code":2,"message":"x"} sends what 1
									// with the text "x". An unparsable reply sends the fallback
									// connection-failure text.
									handler.sendMessage(handler.obtainMessage(1,message!=null?message:"连接服务器失败，请稍后再连！"));											
								}
							}
				     		
				     	}).start();
					}
				}
				else
				{
					Toast.makeText(PasswordActivity.this, "请输入要设置的密码", Toast.LENGTH_SHORT).show();
				}
			}			
		});
		
    }
    
    @Override
	protected void onResume() {
		super.onResume();
		// Paired with onActivityStoped in onPause, matching MainActivity.
		XGPushManager.onActivityStarted(this);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent. bundle, however, still holds the extras read in onCreate.
		setIntent(intent);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		XGPushManager.onActivityStoped(this);
	}
    
	/******************************返回键点击事件*****************************************/
	//键盘点击事件对应的相应事件部分
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// Checking for a repeat count of 0 makes a held back key navigate only once, as if it had
		// been pressed a single time.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) 
		{
	      Intent intent = new Intent(this,CertificationActivity.class);
		  intent.putExtras(bundle);
		  startActivity(intent);
		  PasswordActivity.this.finish();
	    }
		return false;		
	}

}
