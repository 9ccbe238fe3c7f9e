/*
 * Shows the details of one event and lets the user enroll in it or cancel enrollment. onCreate
 * reads a session name and id from the "ZTX" preferences and puts a GameView placeholder in front
 * of the hidden details. It then starts a background loader that keeps asking AnalyticJson for the
 * event named by the "eventid" extra. A non-null result is stored in the static huodongData and
 * signalled to the handler as message 0, which fills the views and sets the event's status. Button
 * clicks post enroll or cancel requests on new threads, which report back as messages 1 to 4. The
 * thread flag is cleared in onStop and set again in onRestart, so polling runs only while the
 * activity is in use.
 */
package com.solmeza.shequInterface;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zhlc.R;
import com.tencent.android.tpush.XGPushManager;
import com.solmeza.data.CacheSetting;
import com.solmeza.data.HuodongData;
import com.solmeza.util.AnalyticJson;
import com.solmeza.util.GameView;
import com.solmeza.util.HttpUtils;
import com.solmeza.view.AsyncTaskImageLoad3;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HuodongInfoActivity extends Activity{
	private String USER_SESS_NAME;
	private String USER_SESS_ID;
	/**
	 * Static and shared between the loader thread, the handler and the button threads; it is
	 * assigned only after the poll returns non-null data.
	 */
	static public HuodongData huodongData;
	/**
	 * Volatile because onStop and onRestart write it on the main thread while the loader's loop
	 * reads it on its own thread.
	 */
	private volatile boolean thread=true;
	/**
	 * Kept as a field so onRestart can start the same loader again.
	 */
	private Runnable loader;
	private int width;
	private int height;
	private Typeface iconfont;
	private TextView backButton;
	private TextView backText2;
	private TextView huodongtext0,huodongtext1,huodongtext2,huodongtext3,huodongtext4,huodongtext5,huodongtext6,huodongtext7;
	private Button button;
	private ImageView imageView;
	private RelativeLayout gameviewrelative;
	private LinearLayout huodonginfolinear;
	private Bundle bundle;
	LinearLayout.LayoutParams FFParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT);
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.huodonginfo);
		SharedPreferences mySharedPreferences=getSharedPreferences("ZTX",Activity.MODE_PRIVATE); 
		USER_SESS_NAME = mySharedPreferences.getString("sess_name", null);
		// The session id is stored under a key equal to the session name, so the name must be read
		// first.
		USER_SESS_ID = mySharedPreferences.getString(USER_SESS_NAME, null);
		DisplayMetrics dm=new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Only the width is used later, to scale the event image against a 480-pixel baseline.
		width=dm.widthPixels;
		height=dm.heightPixels;
		Intent intent = getIntent();
        bundle = intent.getExtras();
		iconfont=Typeface.createFromAsset(getAssets(),"iconfont/iconfont.ttf");
		gameviewrelative=(RelativeLayout)findViewById(R.id.gameviewrelative);
		huodonginfolinear=(LinearLayout)findViewById(R.id.huodonginfolinear);
		backButton=(TextView)findViewById(R.id.backButton);
		imageView=(ImageView)findViewById(R.id.imageView);
		backText2=(TextView)findViewById(R.id.backText2);
		huodongtext0=(TextView)findViewById(R.id.huodongtext0);
		huodongtext1=(TextView)findViewById(R.id.huodongtext1);
		huodongtext2=(TextView)findViewById(R.id.huodongtext2);
		huodongtext3=(TextView)findViewById(R.id.huodongtext3);
		huodongtext4=(TextView)findViewById(R.id.huodongtext4);
		huodongtext5=(TextView)findViewById(R.id.huodongtext5);
		huodongtext6=(TextView)findViewById(R.id.huodongtext6);
		huodongtext7=(TextView)findViewById(R.id.huodongtext7);
		button=(Button)findViewById(R.id.button);
		GameView gameView=new GameView(this);
		RelativeLayout.LayoutParams relativeParams=new RelativeLayout.LayoutParams(100, 100);
		relativeParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		gameviewrelative.addView(gameView, relativeParams);
		
		// The details stay invisible until message 0 arrives; onRestart checks this visibility to
		// decide whether loading must start again.
		huodonginfolinear.setVisibility(View.INVISIBLE);
		backButton.setTypeface(iconfont);
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		backText2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(HuodongInfoActivity.this,ComplaintActivity.class);
				// This writes into the activity's own extras bundle, adding "flag" and copying
				// "eventid" under "id", so ComplaintActivity also receives every original extra.
				bundle.putString("flag", "eventid");
				bundle.putString("id", bundle.getString("eventid"));
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		

		
		loader=new Runnable(){
			@Override
			public void run() {
				try {
					Thread.sleep(100);
					HuodongData data=null;
					// keep polling until the event data arrives or the activity stops
					while(thread){
						// Each pass makes a new request; the loop ends on the first non-null
						// result or when onStop clears the flag.
						data = AnalyticJson.getHuodongInfoData(HuodongInfoActivity.this,bundle.getString("eventid"),USER_SESS_NAME,USER_SESS_ID);
						if(null!=data){
							break;
						}
					}
					// Data is still null only if the flag was cleared before any result came back,
					// and in that case nothing is posted.
					if(null==data){
						return;
					}
					huodongData=data;
					// Views may only be changed on the UI thread, so the loader just signals the
					// handler, which is created on the main thread and runs there.
					handler.sendEmptyMessage(0);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		};
		new Thread(loader).start();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Clearing this flag ends the polling loop in the background loading thread.
		thread=false;
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		// Loading restarts only if an earlier poll was stopped before the details were shown; once
		// they are visible, no reload happens.
		if(!thread && huodonginfolinear.getVisibility()!=View.VISIBLE){
			thread=true;
			new Thread(loader).start();
		}
	}
private Handler handler=new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case 0:
				gameviewrelative.setVisibility(View.GONE);
				huodonginfolinear.setVisibility(View.VISIBLE);
				ViewGroup.LayoutParams imageViewParams=imageView.getLayoutParams();
				// The image is a square scaled with the screen width, e.g. a width of 720 gives
				// 720/480*160 = 240 pixels, and 480 gives 160.
				imageViewParams.width=(int) (((float)width/480)*160);
				imageViewParams.height=(int) (((float)width/480)*160);
				imageView.setLayoutParams(imageViewParams);
				if(null!=huodongData.getList() && huodongData.getList().size()>0){
					LoadImage(imageView,huodongData.getList().get(0));
				}
				// limitnum holds attend_count (the number already enrolled) and baomingnum holds
				// person_limit; the literal text "null" from the server becomes 0 for both.
				int limitnum;
				if("null".equals(huodongData.getMap().get("attend_count"))){
					limitnum=0;
				}
				else{
					limitnum=Integer.valueOf(huodongData.getMap().get("attend_count"));
				}
				int baomingnum;
				if("null".equals(huodongData.getMap().get("person_limit"))){
					baomingnum=0;
				}
				else{
					baomingnum=Integer.valueOf(huodongData.getMap().get("person_limit"));
				}
				// Server times are in seconds, and appending "000" turns them into milliseconds,
				// e.g. "1500000000" becomes 1500000000000. The checks run in this order: ended
				// gives grey, a passed deadline gives black, full gives black, and otherwise red.
				// With both counts at 0, the event counts as full.
				if(Long.valueOf(new StringBuilder().append(huodongData.getMap().get("end_time")).append("000").toString())>=new Date().getTime()){
					if(Long.valueOf(new StringBuilder().append(huodongData.getMap().get("deadline")).append("000").toString())>=new Date().getTime()){
						if(limitnum>=baomingnum){
							huodongtext0.setBackgroundColor(Color.BLACK);
							huodongtext0.setText("名额已满");
							button.setText("名额已满");
						}
						else{
							// is_enroll "0" means the user is not yet enrolled, so the button
							// offers to enroll; any other value offers to cancel.
							if("0".equals(huodongData.getMap().get("is_enroll"))){
								huodongtext0.setBackgroundColor(Color.RED);
								huodongtext0.setText("正在进行");
								button.setText("报名");
							}
							else{
								huodongtext0.setBackgroundColor(Color.RED);
								huodongtext0.setText("正在进行");
								button.setText("取消报名");
							}
						}
					}
					else{
						huodongtext0.setBackgroundColor(Color.BLACK);
						huodongtext0.setText("报名截止");
						button.setText("报名截止");
					}
				}
				else{
					huodongtext0.setBackgroundColor(Color.GRAY);
					huodongtext0.setText("已结束");
					button.setText("已结束");
				}
				huodongtext1.setText((CharSequence) huodongData.getMap().get("title"));
				huodongtext2.setText(new StringBuilder().append("发起人：").append(huodongData.getMap().get("nickname")).toString());
				huodongtext3.setText(new StringBuilder().append("时间：").append(getDate(new StringBuilder().append(huodongData.getMap().get("start_time")).append("000").toString())).append("--").append(getDate(new StringBuilder().append(huodongData.getMap().get("end_time")).append("000").toString())).toString());
				huodongtext4.setText(new StringBuilder().append("地点：").append(huodongData.getMap().get("address")).toString());
				// If the deadline cannot be formatted, huodongtext5 keeps the text it had before.
				try{
					huodongtext5.setText(new StringBuilder().append("截止时间：").append(getDate(new StringBuilder().append(huodongData.getMap().get("deadline")).append("000").toString())).toString());
				}catch(Exception e){
					
				}
				// Prints the limit first and then the enrolled count.
				huodongtext6.setText(new StringBuilder().append("人数限制：").append(baomingnum).append("  已报名").append(limitnum).append("人").toString());
				huodongtext7.setText(new StringBuilder().append("简介：").append(huodongData.getMap().get("text")).toString());
				button.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// The listener branches on the button's current label, so one listener
						// serves both states. The full, closed and ended labels match neither
						// branch, so clicking does nothing.
						if("报名".equals(button.getText().toString())){
							Runnable r=new Runnable() {
								public void run() {
									Map<String, String> params = new HashMap<String, String>();
									params.put("eventid", huodongData.getMap().get("eventid"));
									// The session is sent as a form field whose name is the
									// session name and whose value is the session id.
									params.put(USER_SESS_NAME, USER_SESS_ID);
									String requestUrl=new StringBuilder().append(CacheSetting.gen_url).append("sns/event/enroll").toString();
									String result1 = HttpUtils.submitPostData(params, requestUrl, "utf-8");
									Log.i("aaa", "baoming : "+result1);
									try {
										JSONObject jsonObject = new JSONObject(result1);
										int code=jsonObject.optInt("code");
										// Both code 0 and code 500 count as success. Any other
										// code, or a reply that is not JSON, falls through to
										// message 2.
										if(code==0 || code==500){
											handler.sendEmptyMessage(1);
											return;
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
									handler.sendEmptyMessage(2);
								}
							};
							new Thread(r).start();
						}
						else if("取消报名".equals(button.getText().toString())){
							Runnable r=new Runnable() {
								public void run() {
									Map<String, String> params = new HashMap<String, String>();
									params.put("eventid", huodongData.getMap().get("eventid"));
									params.put(USER_SESS_NAME, USER_SESS_ID);
									String requestUrl=new StringBuilder().append(CacheSetting.gen_url).append("sns/Event/noenroll").toString();
									String result1 = HttpUtils.submitPostData(params, requestUrl, "utf-8");
									Log.i("aaa", "baoming : "+result1);
									try {
										JSONObject jsonObject = new JSONObject(result1);
										int code=jsonObject.optInt("code");
										// The same success rule as for enrolling applies here;
										// failures are reported as message 4.
										if(code==0 || code==500){
											handler.sendEmptyMessage(3);
											return;
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
									handler.sendEmptyMessage(4);
								}
							};
							new Thread(r).start();
						}
					}
				});
				break;
			case 1:
				// The label flips so that the next click takes the cancel branch.
				button.setText("取消报名");
				Toast.makeText(HuodongInfoActivity.this, "报名成功！", Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(HuodongInfoActivity.this, "报名失败！", Toast.LENGTH_SHORT).show();
				break;
			case 3:
				// The label flips back so that the next click enrolls again.
				button.setText("报名");
				Toast.makeText(HuodongInfoActivity.this, "已取消报名！", Toast.LENGTH_SHORT).show();
				break;
			case 4:
				Toast.makeText(HuodongInfoActivity.this, "取消报名失败！", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
		// Takes a millisecond string and returns year-month-day in the device's default time zone.
		// The month gets +1 because Calendar months start at 0, and neither month nor day is
		// zero-padded, e.g. month index 4 and day 9 give "-5-9". A non-numeric string throws
		// NumberFormatException.
		private String getDate(String time){
	    	Calendar c=Calendar.getInstance();
	    	c.setTimeInMillis(Long.valueOf(time));
	    	String year=String.valueOf(c.get(Calendar.YEAR));
	    	String month=String.valueOf(c.get(Calendar.MONTH)+1);
	    	String day=String.valueOf(c.get(Calendar.DATE));
	    	String hour;
	    	if(c.get(Calendar.HOUR_OF_DAY)<10){
	    		hour=String.valueOf("0"+c.get(Calendar.HOUR_OF_DAY));
	    	}
	    	else{
	    		hour=String.valueOf(c.get(Calendar.HOUR_OF_DAY));
	    	}
	    	String minute;
	    	if(c.get(Calendar.MINUTE)<10){
	    		minute=String.valueOf("0"+c.get(Calendar.MINUTE));
	    	}
	    	else{
	    		minute=String.valueOf(c.get(Calendar.MINUTE));
	    	}
	    	StringBuffer sbBuffer=new StringBuffer();
	    	sbBuffer.append(new StringBuilder().append(year).append("-").append(month).append("-").append(day).toString());
			return sbBuffer.toString();
	    }
		// Starts an AsyncTaskImageLoad3 for this view and URL, then sleeps 50 ms on the handler's
		// thread before returning.
		private void LoadImage(ImageView imageView, String url) {
			AsyncTaskImageLoad3 mAsyncTask = new AsyncTaskImageLoad3(imageView);
			mAsyncTask.execute(url);
			SystemClock.sleep(50);
	    }
	};
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with onActivityStoped in onPause, so the push manager is told each time the
		// activity gains or loses the foreground.
		XGPushManager.onActivityStarted(this);
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// After this, later getIntent calls return the newest intent, but the bundle field still
		// holds the extras read in onCreate.
		setIntent(intent);
	}
	@Override
	protected void onPause() {
		super.onPause();
		XGPushManager.onActivityStoped(this);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
