/*
 * Shows the signed-in user's own posts and replies under two tabs. onCreate reads the session from
 * shared prefs, sizes the tab buttons from screen width, and starts a worker. The worker fetches
 * both lists in a loop until either is non-null or the volatile thread flag is cleared. Message 0
 * then hides the GameView and shows the posts list. Tab clicks swap the adapter and set isreplay,
 * which tells item clicks which list to index. onStop clears the flag, and onRestart restarts the
 * worker if loading never finished.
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
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.zhlc.R;
import com.tencent.android.tpush.XGPushManager;
import com.solmeza.data.TiebaData;
import com.solmeza.data.TiebaReplyData;
import com.solmeza.util.AnalyticJson;
import com.solmeza.util.GameView;
import com.solmeza.view.MyReplyAdapter;
import com.solmeza.view.MyTiebaAdapter;

import java.util.ArrayList;

public class MyTiebaActivity extends Activity {
	
	private RelativeLayout gameviewrelative;
	private LinearLayout mytiezilinearlayout;
	private ListView mytiezilist;
	private TextView backButton,communitytext1,communitytext2;
	private int width,height;
	private String USER_SESS_NAME,USER_SESS_ID;
	/**
	 * Static, so the lists outlive this activity and are replaced on each load.
	 */
	public static ArrayList<TiebaData> mytiezis;
	public static ArrayList<TiebaReplyData> myreplys;
	private Typeface iconfont;
	/**
	 * thread is written on the UI thread and read by the worker loop; volatile makes the false set
	 * in onStop visible to it.
	 */
	private volatile boolean thread = true,isreplay = false;
	private Runnable mainrunnable;
	LinearLayout.LayoutParams FFParams = new LinearLayout.LayoutParams(-1, -1);
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.mytieba);
		SharedPreferences settings = getSharedPreferences("ZTX",
				Activity.MODE_PRIVATE);
		USER_SESS_NAME = settings.getString("sess_name", null);
		// The session id is read under the key named by the stored session name.
		USER_SESS_ID = settings.getString(USER_SESS_NAME, null);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		height = dm.heightPixels;
		iconfont = Typeface.createFromAsset(getAssets(), "iconfont/iconfont.ttf" );
		backButton = (TextView)findViewById(R.id.backButton);
		communitytext1 = (TextView)findViewById(R.id.communitytext1);
		communitytext2 = (TextView)findViewById(R.id.communitytext2);
		gameviewrelative = (RelativeLayout)findViewById(R.id.gameviewrelative);
		mytiezilinearlayout = (LinearLayout)findViewById(R.id.mytiezilinearlayout);
		mytiezilist = (ListView) findViewById(R.id.mytiezilist);
		backButton.setTypeface(iconfont);
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		communitytext1.setText("我的主帖");
		communitytext1.setTextColor(getResources().getColor(R.color.appcolor));
		communitytext1.setBackgroundResource(R.drawable.bianjikuang23);
		ViewGroup.LayoutParams LWParams2 = communitytext1.getLayoutParams();
		// Tab sizes scale from a 480-pixel-wide design: at width 720 each tab is 180×60 px.
		LWParams2.height = (int) (width/480f*40);
		LWParams2.width = (int) (width/480f*120);
		communitytext1.setLayoutParams(LWParams2);
		communitytext1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				communitytext1.setTextColor(getResources().getColor(R.color.appcolor));
				communitytext1.setBackgroundResource(R.drawable.bianjikuang23);
				communitytext2.setTextColor(Color.WHITE);
				communitytext2.setBackgroundResource(R.drawable.bianjikuang22);
				// Item clicks now index mytiezis.
				isreplay = false;
				MyTiebaAdapter adapter = new MyTiebaAdapter(MyTiebaActivity.this,mytiezis,width);
				mytiezilist.setAdapter(adapter);
			}
		});
		communitytext2.setText("我的回帖");
		communitytext2.setTextColor(Color.WHITE);
		communitytext2.setBackgroundResource(R.drawable.bianjikuang22);
		LWParams2 = communitytext2.getLayoutParams();
		LWParams2.height = (int) (width/480f*40);
		LWParams2.width = (int) (width/480f*120);
		communitytext2.setLayoutParams(LWParams2);
		communitytext2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				communitytext2.setTextColor(getResources().getColor(R.color.appcolor));
				communitytext2.setBackgroundResource(R.drawable.bianjikuang24);
				communitytext1.setTextColor(Color.WHITE);
				communitytext1.setBackgroundResource(R.drawable.bianjikuang21);
				// Item clicks now index myreplys.
				isreplay = true;
				MyReplyAdapter adapter = new MyReplyAdapter(MyTiebaActivity.this,myreplys,width);
				mytiezilist.setAdapter(adapter);
			}
		});
		
		GameView gameview = new GameView(this);
		RelativeLayout.LayoutParams gameparaml=new RelativeLayout.LayoutParams(100,100);
		gameparaml.addRule(RelativeLayout.CENTER_IN_PARENT);
		gameviewrelative.addView(gameview, gameparaml);
		
		// The tab content stays hidden, though still laid out, until message 0.
		mytiezilinearlayout.setVisibility(View.INVISIBLE);
		mytiezilist.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.setClass(MyTiebaActivity.this, TiebaInfoActivity.class);
				Bundle bundle = new Bundle();
				// The index is position itself, with no header offset.
				if(isreplay)
					bundle.putString("postid",myreplys.get(position).getMap().get("postid"));
				else
					bundle.putString("postid",mytiezis.get(position).getMap().get("postid"));
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		mainrunnable = new Runnable() {
			
			@Override
			public void run() {
				try {
					Thread.sleep(100);
					// The loop retries at once while both fetches return null, and ends when
					// either list arrives or onStop clears thread.
					while(thread){
						mytiezis = AnalyticJson.getMytieziData(MyTiebaActivity.this,null,null,USER_SESS_NAME,USER_SESS_ID);
						myreplys = AnalyticJson.getMyreplyData(MyTiebaActivity.this,null,null,USER_SESS_NAME,USER_SESS_ID);
						if(mytiezis!=null||myreplys!=null)
							break;
					}
					// After a stop with nothing loaded, no message is sent and the GameView stays
					// visible.
					if(mytiezis!=null||myreplys!=null)
						handler.sendEmptyMessage(0);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		};
		new Thread(mainrunnable).start();
	}
	
	/**
	 * Bound to the looper of the thread that creates the activity; only message 0 is handled.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				gameviewrelative.setVisibility(View.GONE);
				mytiezilinearlayout.setVisibility(View.VISIBLE);
				// Always opens on the posts tab, matching the highlight set in onCreate. mytiezis
				// may be null here when only myreplys arrived.
				MyTiebaAdapter adapter = new MyTiebaAdapter(MyTiebaActivity.this,mytiezis,width);
				mytiezilist.setAdapter(adapter);
				break;

			default:
				break;
			}
		}
	};

	
	@Override
	protected void onStop() {
		super.onStop();
		// Lets a still-running load loop exit.
		thread = false;
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		// The load loop ends in onStop when no data has come yet, so it starts again here.
		if (gameviewrelative.getVisibility() == View.VISIBLE) {
			thread = true;
			// The same Runnable is reused, and it fetches both lists again.
			new Thread(mainrunnable).start();
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with onActivityStoped in onPause.
		XGPushManager.onActivityStarted(MyTiebaActivity.this);
	}
	@Override
	protected void onNewIntent(Intent intent){
		super.onNewIntent(intent);
		// Makes a later getIntent return this newest intent.
		setIntent(intent);
	}
	@Override
	protected void onPause() {
		super.onPause();
		XGPushManager.onActivityStoped(MyTiebaActivity.this);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
