/*
 * Lets the user write a comment on an order and submits it to the server. onCreate reads the login
 * identity from the "ZTX" preferences and the order details from the launching intent's extras,
 * then wires the back and send buttons. The send handler posts the form on a worker thread and
 * hands the reply back to the UI thread, which closes the page only on success. onResume and
 * onPause report the page's visibility to XGPushManager as a pair.
 */
package com.solmeza.zhoubianInterface;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zhlc.R;
import com.tencent.android.tpush.XGPushManager;
import com.solmeza.data.CacheSetting;
import com.solmeza.util.HttpUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 订单评论提交页面
 *
 */
public class AccessActivity extends Activity{
	// android 中所有的宽高均是以像素为单位
	// 屏幕宽度
	private int width;
	// 屏幕高度
	private int height;
	// fill_parent fill_parent
	LinearLayout.LayoutParams FFParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.MATCH_PARENT,
			LinearLayout.LayoutParams.MATCH_PARENT);
	
	private String USERID;
	private String USER_SESS_NAME;
	private String USER_SESS_ID;
	private Bundle bundle;
	
	//图标字体
	private Typeface iconfont;
	private TextView backButton;
	private TextView fasong;
	private EditText feedbacktext;
	
	private int SEND_MESSAGE_CODE = 0x0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.access);
		
		//进入页面时显示软键盘
		this.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

		//先检索NAME，如果为null，则检索默认值NULL
		SharedPreferences preferences = getSharedPreferences("ZTX", MODE_PRIVATE);
		USER_SESS_NAME = preferences.getString("sess_name", null);
		// The session id is stored under a key whose name is itself saved as "sess_name", so this
		// read must come after the one above.
		USER_SESS_ID = preferences.getString(USER_SESS_NAME, null);
		USERID = preferences.getString("userid", null);
		
		// 获得屏幕宽高(px)
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		height = dm.heightPixels;
		
		iconfont=Typeface.createFromAsset(getAssets(), "iconfont/iconfont.ttf");
		
		//获取上一个页面传入的值
		Intent intent=this.getIntent();
		// The send handler reads order_id, shop_id and user_name from this bundle, so the
		// launching intent has to carry them.
		bundle=intent.getExtras();//将传递的数据包提取到bundle中
		
		
		//获取控件实例
		backButton=(TextView) findViewById(R.id.backButton);
		fasong=(TextView) findViewById(R.id.fasong);
		feedbacktext=(EditText) findViewById(R.id.feedbacktext);

		backButton.setTypeface(iconfont);
		
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				//当按了返回按钮时，关闭当前页面
				AccessActivity.this.finish();
			}
		});
		
		fasong.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//拿到输入的评论数据
				String feedback = feedbacktext.getText().toString().trim();
				Log.i("ccc", "feedback"+feedback);
				
				// The text is trimmed first, so input of only spaces also counts as empty and
				// nothing is sent.
				if("".equals(feedback)){
					
					Toast.makeText(AccessActivity.this, "请输入您的评论！", Toast.LENGTH_SHORT).show();
				}else{
				//将数据用post发送到调用的服务器
				final HashMap<String, String> params = new HashMap<String, String>();

				//各传入值的key值，按接口里标的来
				params.put("order_id", bundle.getString("order_id"));
				params.put("shop_id", bundle.getString("shop_id"));
				params.put("user_id", USERID);
				params.put("nickname", bundle.getString("user_name"));
				params.put("content", feedback);//添加评论
				// The session travels as an ordinary form field named by the stored session name;
				// for example, a stored name "sid" with id "abc" adds sid=abc to the post.
				params.put(USER_SESS_NAME, USER_SESS_ID);
				final String url_address2 = CacheSetting.gen_url + "shop/Order/addComment";
				// The request runs on its own thread; its answer is shown on the UI thread.
				new Thread(new Runnable() {
					public void run() {
						final String result_2 = HttpUtils.submitPostData(params, url_address2, "utf-8");
						Log.i("ccc", "access : "+result_2);
						runOnUiThread(new Runnable() {
							public void run() {
								// A null reply from submitPostData is handled like a failed post
								// and keeps the page open, so the user can send again.
								if(result_2 != null){
									try {
										JSONObject jSONObject = new JSONObject(result_2);
										// optInt gives 0 when the key is missing or not a number,
										// so code 0, or a reply with no usable code, counts as
										// success and closes the page. Any other value, or text
										// that is not JSON, shows the failure toast.
										int tag = jSONObject.optInt("code");
										if (tag == 0) {
											Toast.makeText(AccessActivity.this, "谢谢您的评论！", Toast.LENGTH_SHORT).show();
											AccessActivity.this.finish();

										}else{
											Toast.makeText(AccessActivity.this, "提交失败，请检查网络！", Toast.LENGTH_SHORT).show();
										}
									} catch (JSONException e) {
										e.printStackTrace();
										Toast.makeText(AccessActivity.this, "提交失败，请检查网络！", Toast.LENGTH_SHORT).show();
									}
								}else{
									Toast.makeText(AccessActivity.this, "提交失败，请检查网络！", Toast.LENGTH_SHORT).show();
								}
							}
						});
					}
				}).start();
			}
			}
		});
		
	}

	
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
