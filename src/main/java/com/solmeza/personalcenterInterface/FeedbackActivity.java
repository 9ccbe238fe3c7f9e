/*
 * Lets the user send a written opinion to the server. The send button refuses blank input;
 * otherwise a worker thread posts the text with the stored session pair to the feedback endpoint.
 * The thread reports back through handler: 0 shows a thanks toast and closes the screen, while 1
 * shows a network error and leaves the screen open so the user can try again. onResume and onPause
 * report foreground state to XGPushManager.
 */
package com.solmeza.personalcenterInterface;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

public class FeedbackActivity extends Activity{

	private TextView backButton,fasong;
	private EditText feedbacktext;
	
	private Typeface iconfont;
	private int width,height;
	private int SEND_MESSAGE_CODE = 0;
	private String USER_SESS_NAME, USER_SESS_ID;
	
	LinearLayout.LayoutParams FFParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.MATCH_PARENT,
			LinearLayout.LayoutParams.MATCH_PARENT);
	/**
	 * Created while the activity is constructed on the main thread, so its messages run there and
	 * may show toasts and finish the activity.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
					Toast.makeText(FeedbackActivity.this, "谢谢您的意见，我们会及时处理！", Toast.LENGTH_SHORT).show();
					FeedbackActivity.this .finish();
				break;
			case 1:
				Toast.makeText(FeedbackActivity.this, "提交失败，请检查网络！", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.feedback);
		
		// Shows the soft keyboard on entry.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		SharedPreferences preferences = getSharedPreferences("ZTX", 0);
		USER_SESS_NAME=preferences.getString("sess_name", null);
		// The session id is stored under a key whose name is itself saved as "sess_name", so this
		// read needs the one above it.
		USER_SESS_ID=preferences.getString(USER_SESS_NAME, null);
		
		DisplayMetrics dm = new DisplayMetrics();
		FeedbackActivity.this.getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		width = dm.widthPixels;
		height = dm.heightPixels;
		
		iconfont = Typeface.createFromAsset(getAssets(), "iconfont/iconfont.ttf");
		backButton=(TextView)findViewById(R.id.backButton);
		fasong=(TextView)findViewById(R.id.fasong);
		feedbacktext=(EditText)findViewById(R.id.feedbacktext);
		backButton.setTypeface(iconfont);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				FeedbackActivity.this.finish();
			}
		});
		fasong.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Trimmed, so input made only of whitespace counts as empty and is refused below.
				final String feedback = feedbacktext.getText().toString().trim();
				Log.i("ccc", "feedback"+feedback);
				if("".equals(feedback)){
					Toast.makeText(FeedbackActivity.this, "请输入要反馈的意见！", Toast.LENGTH_SHORT).show();
				}else{
					// The HTTP post runs off the main thread, and its result reaches the UI only
					// through handler.
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							HashMap<String, String> params = new HashMap<String, String>();
							params.put("title", "意见");
							params.put("content", feedback);
							// Sent as a parameter named by the stored session name, with the
							// session id as its value.
							params.put(USER_SESS_NAME, USER_SESS_ID);
							String returnValue = HttpUtils.submitPostData(params,CacheSetting.gen_url+"main/Feedback/feedback", "utf-8");
							Log.i("ccc", "feedback : "+returnValue);
							if(returnValue!=null){
								JSONObject jObject=null;
								try {
									jObject=new JSONObject(returnValue);
									// optInt yields 0 when "code" is missing or not numeric, so a
									// reply like that is also treated as success.
									int code=jObject.optInt("code");
									if(code==0){
										handler.sendEmptyMessage(0);
										return;
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							// Reached on a null reply, a non-zero code, or a body that fails to
							// parse as JSON.
							handler.sendEmptyMessage(1);
						}
					}).start();
				}
			}
		});
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		XGPushManager.onActivityStarted(FeedbackActivity.this);
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		XGPushManager.onActivityStoped(FeedbackActivity.this);
	}
}
