/*
 * Shows a list of service entries loaded from the server's function list, and opens one of them
 * when tapped. onCreate sets up the screen with a centred GameView as a placeholder, then starts a
 * worker thread that posts to the funclist endpoint and fills `more` with one map per entry. The
 * worker then sends message 0 to `handler`, which runs on the main thread, hides the placeholder,
 * shows the list container and binds an adapter built by getList. A row's position indexes
 * directly into `more`, because getList builds its rows in the same order.
 */
package com.solmeza.moduleInterface;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.zhlc.R;
import com.tencent.android.tpush.XGPushManager;
import com.solmeza.data.CacheSetting;
import com.solmeza.personalcenterInterface.HomePageActivity;
import com.solmeza.util.GameView;
import com.solmeza.util.HttpUtils;
import com.solmeza.view.PersonalCenterAdapter1;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：更多服务
 */
public class Module9Activity extends Activity {
	private TextView backButton,backText1;// 标题操作
	/**
	 * Filled from the display metrics in onCreate; nothing else in this class reads them.
	 */
	private int width,height;

	private RelativeLayout gameviewrelative;

	private LinearLayout gengduolinear;
	private ListView gengduolist;
	/**
	 * One map per server entry, keyed by the JSON field names; written by the worker thread, then
	 * read by getList and by the item click listener.
	 */
	private ArrayList<HashMap<String,String>> more=new ArrayList<HashMap<String,String>>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.module9);
		
		Typeface iconfont = Typeface.createFromAsset(getAssets(), "iconfont/iconfont.ttf");  
		
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		height = dm.heightPixels;	
		
		backButton = (TextView) findViewById(R.id.backButton);
		backText1 = (TextView) findViewById(R.id.backText1);
		gameviewrelative = (RelativeLayout) findViewById(R.id.gameviewrelative);
		gengduolinear = (LinearLayout) findViewById(R.id.gengduolinear);
		gengduolist = (ListView) findViewById(R.id.gengduolist);
		// ColorDrawable(0) is fully transparent, so pressed rows show no highlight.
		gengduolist.setSelector(new ColorDrawable(0));
		backText1.setText("更多服务");
		backButton.setTypeface(iconfont); 

		final GameView gameView = new GameView(this);
		// Fixed 100 by 100 pixel box, centred in gameviewrelative, shown until the handler hides
		// the container.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(100, 100);
	    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
	    gameviewrelative.addView(gameView,layoutParams);
		
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		gengduolist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(Module9Activity.this,HomePageActivity.class);
				Bundle bundle = new Bundle();
				// Position maps straight to an index in `more`, since getList builds exactly one
				// row per entry in the same order.
				bundle.putString("name", more.get(position).get("name"));
				bundle.putString("url", more.get(position).get("url"));
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		Runnable runnable = new Runnable() {	
			@Override
			public void run() {
				try {
					// If this sleep is interrupted, the outer catch skips both the request and the
					// message below, so the placeholder stays on screen.
					Thread.sleep(100);
					String returnValue = HttpUtils.submitPostData(null, CacheSetting.gen_url+"main/function/funclist", "utf-8");
					Log.i("ccc","gengduo:"+returnValue);	
					try {
						JSONObject json_more = new JSONObject(returnValue);
						int code = json_more.optInt("code");
						// Entries are added only when code is 0; any other code leaves `more`
						// empty, yet message 0 is still sent, so the list appears with no rows.
						if(code==0){
							JSONObject json_obj = json_more.optJSONObject("data");
							JSONArray json_func = json_obj.optJSONArray("func");
							for(int i=0;i<json_func.length();i++){
								JSONObject json_data = json_func.optJSONObject(i);
								HashMap<String,String> map = new HashMap<String,String>();
		                        map.put("funcid", json_data.optString("funcid"));
		                        map.put("name", json_data.optString("name"));
		                        map.put("icon", json_data.optString("icon"));
		                        map.put("bgcolor", json_data.optString("bgcolor"));
		                        map.put("url", json_data.optString("url"));
		                        map.put("type", json_data.optString("type"));
		                        map.put("is_open", json_data.optString("is_open"));
		                        map.put("weight", json_data.optString("weight"));
		                        map.put("create_time", json_data.optString("create_time"));
		                        more.add(map);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Sent whether or not the JSON parsed, because the JSONException is caught
					// above.
					handler.sendEmptyMessage(0);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}					
			}
		};
		new Thread(runnable).start();
	}
	/**
	 * Created as a field, so it is tied to the main thread and handleMessage can touch views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				gameviewrelative.setVisibility(View.GONE);
				gengduolinear.setVisibility(View.VISIBLE);
				
				// The adapter gets a snapshot built by getList, not `more` itself.
				PersonalCenterAdapter1 adapter = new PersonalCenterAdapter1(Module9Activity.this,getList());
				gengduolist.setAdapter(adapter);
				break;	
			default:
				break;
			}
		}
	};
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with onActivityStoped in onPause, so the push manager sees each start and stop.
		XGPushManager.onActivityStarted(this);
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent, so later getIntent calls return the newest one.
		this.setIntent(intent);
	}	
	@Override
	protected void onPause() {
		super.onPause();
		XGPushManager.onActivityStoped(this);
	}
	/**
	 * Builds one row map per entry in `more`: personalcentertext2 holds R.string.grzl's resource
	 * id as decimal text, not the string itself, and personalcentertext3 holds the entry's name;
	 * three entries give three rows sharing the same personalcentertext2 value.
	 */
	private ArrayList<HashMap<String,String>> getList(){
		ArrayList<HashMap<String,String>> list=new ArrayList<HashMap<String,String>>();
		for(int i=0;i<more.size();i++){
			HashMap<String,String> map=new HashMap<String,String>();
			map.put("personalcentertext2",R.string.grzl+"" );
			map.put("personalcentertext3",more.get(i).get("name"));
			list.add(map);
		}
		return list;
	}
}
