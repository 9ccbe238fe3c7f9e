/*
 * Shows the user's chat conversations as a list with one row per other user stored in
 * WelcomeActivity.dbHelperService, and shows the placeholder texts tishi1 and tishi2 when there
 * are none. While the fragment is resumed, a timer polls AnalyticJson.getXiaoxiData every three
 * seconds, writes each returned message into the database and signals the handler. The handler
 * rereads all conversations on its own thread and rebuilds the adapter when the user count or a
 * message count grew, or when a row was tapped. The static maps tishinum and tishinum1 hold
 * message counts per user: tishinum holds the counts the list last showed, while tishinum1 changes
 * only at load, on a row tap and on a "com.solmeza.chatting" broadcast.
 */
package com.solmeza.shequInterface;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.zhlc.R;
import com.solmeza.data.ChattingData;
import com.solmeza.data.ChattingListData;
import com.solmeza.data.XiaoxiData;
import com.solmeza.mainInterface.WelcomeActivity;
import com.solmeza.util.AnalyticJson;
import com.solmeza.view.XiaoxiAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("ValidFragment")
public class XiaoxiFragment extends Fragment{
	private Context mContext;
	private int width,height;
	private Timer timer;
	private TimerTask task;
	private Handler mainhandler;
	private String USERID,USERNAME,USERPHOTO,USER_SESS_NAME,USER_SESS_ID;
	private ChattingReciver chattingreceiver;
	private Typeface iconfont;
	private TextView tishi1,tishi2;
	LinearLayout.LayoutParams FFParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.MATCH_PARENT,
			LinearLayout.LayoutParams.MATCH_PARENT);
	LinearLayout.LayoutParams FWParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.MATCH_PARENT,
			LinearLayout.LayoutParams.WRAP_CONTENT);
	LinearLayout.LayoutParams WWParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT,
			LinearLayout.LayoutParams.WRAP_CONTENT);
	private ListView listView;
	private XiaoxiAdapter adapter;
	private ArrayList<XiaoxiData> xiaoxidatas;
	/**
	 * Maps a user id to that conversation's message count at the last rebuild; the handler
	 * compares it with the database to detect new messages.
	 */
	public static HashMap<String, Integer> tishinum = new HashMap<String, Integer>(); 
	public static HashMap<String, Integer> tishinum1 = new HashMap<String, Integer>();
	/**
	 * Static, so it is shared by every instance; it is set by a row tap or by growth the handler
	 * detects, and cleared after the adapter is rebuilt.
	 */
	private static boolean renewadapter = false;
	public static ArrayList<String> userids;
	public  static ArrayList<ChattingListData> xiaoxilistdatas;

	/**
	 * With this constructor mContext is filled from getActivity() in onCreateView, but width stays
	 * 0 and is passed to XiaoxiAdapter as 0.
	 */
	public XiaoxiFragment() {
	}

	@SuppressWarnings("unused")
	@SuppressLint("ValidFragment")
	public XiaoxiFragment(Context mContext,Handler mainhandler,int width, int height) {
		super();
		this.mContext = mContext;
		this.width = width;
		this.height = height;
		this.mainhandler = mainhandler;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (mContext == null) {
			mContext = getActivity();
		}
	    View mView = inflater.inflate(R.layout.xiaoxi, null);
	    iconfont = Typeface.createFromAsset(mContext.getAssets(), "iconfont/iconfont.ttf");
	    SharedPreferences preferences = mContext.getSharedPreferences("ZTX", 0);
	    USERID = preferences.getString("userid", null);
		USERNAME = preferences.getString("username", null);
		USERPHOTO = preferences.getString("userphoto", null);
		USER_SESS_NAME = preferences.getString("sess_name", null);
		// The session id is read under a key whose name is itself stored under "sess_name".
		USER_SESS_ID = preferences.getString(USER_SESS_NAME, null);
	    tishi1 = (TextView) mView.findViewById(R.id.tishi1);
	    tishi2 = (TextView) mView.findViewById(R.id.tishi2);
	    tishi1.setTypeface(iconfont);
	    listView = (ListView) mView.findViewById(R.id.xiaoxilist);
	    listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
	    // Seeds both count maps with the current sizes, so the first poll finds no growth for
	    // users already stored.
	    userids = WelcomeActivity.dbHelperService.getUserids();
	    if(userids!=null&&userids.size()>0){
	    	xiaoxilistdatas = new ArrayList<ChattingListData>();
	    	for (int i = 0; i < userids.size(); i++) {
	    		ArrayList<ChattingData> chattingdatas = WelcomeActivity.dbHelperService.getChattingData(userids.get(i));
	    		xiaoxilistdatas.add(new ChattingListData(userids.get(i), chattingdatas));
	    		tishinum.remove(userids.get(i));
	    		tishinum.put(userids.get(i), chattingdatas.size());
	    		tishinum1.remove(userids.get(i));
	    		tishinum1.put(userids.get(i), chattingdatas.size());
			}
	    	adapter = new XiaoxiAdapter(mContext, xiaoxilistdatas, width);
	    	listView.setAdapter(adapter);
	    	listView.setVisibility(View.VISIBLE);
		    tishi1.setVisibility(View.INVISIBLE);
		    tishi2.setVisibility(View.INVISIBLE);
	    }else {
			listView.setVisibility(View.INVISIBLE);
			tishi1.setVisibility(View.VISIBLE);
			tishi2.setVisibility(View.VISIBLE);
		}
	    if (chattingreceiver != null) mContext.unregisterReceiver(chattingreceiver);
	    chattingreceiver = new ChattingReciver();
		IntentFilter initFilter = new IntentFilter();
		initFilter.addAction("com.solmeza.chatting");
		// Registered here; a receiver from an earlier view is unregistered first, and the last
		// one is unregistered in onDestroy.
		mContext.registerReceiver(chattingreceiver, initFilter);
		return mView;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(mContext, ChattingActivity.class);
				Bundle bundle=new Bundle();
				// Forces the next poll message to rebuild the list even if no new data arrived.
				renewadapter = true;
				tishinum1.remove(xiaoxilistdatas.get(arg2).getUserid());
	    		// Records the size at the moment of the tap; the poll never updates tishinum1, so
	    		// messages stored afterwards widen the gap between this value and the database.
	    		tishinum1.put(xiaoxilistdatas.get(arg2).getUserid(), xiaoxilistdatas.get(arg2).getChattingdatas().size());
				bundle.putString("userid",xiaoxilistdatas.get(arg2).getUserid());
				// Nickname and photo are taken from the conversation's first stored message.
				bundle.putString("nickname", xiaoxilistdatas.get(arg2).getChattingdatas().get(0).getNickname());
				bundle.putString("photo",  xiaoxilistdatas.get(arg2).getChattingdatas().get(0).getPhoto());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}
	@Override
	public void onResume() {
		super.onResume();
		// Creates a daemon timer on each resume because onStop cancels the previous one, and a
		// cancelled Timer cannot schedule again.
		timer = new Timer(true);
		task = new TimerTask() {
			@Override
			public void run() {
				// Runs on the timer thread, so it only fetches and stores here and leaves every
				// view change to the handler.
				xiaoxidatas = AnalyticJson.getXiaoxiData(mContext, null, USER_SESS_NAME, USER_SESS_ID);
				if(xiaoxidatas!=null&&xiaoxidatas.size()>0){
					for (int i = 0; i < xiaoxidatas.size(); i++) {
						WelcomeActivity.dbHelperService.setChattingData(
							new ChattingData(
								xiaoxidatas.get(i).getMap().get("userid"),
								xiaoxidatas.get(i).getMap().get("nickname"),
								xiaoxidatas.get(i).getMap().get("photo"),
								USERID,USERNAME,USERPHOTO,
								xiaoxidatas.get(i).getMap().get("relation"), 0, 
								xiaoxidatas.get(i).getMap().get("text"), 
								xiaoxidatas.get(i).getMap().get("picture"),
								getDate(xiaoxidatas.get(i).getMap().get("create_time")+"000")));
						WelcomeActivity.dbHelperService.setUserid(xiaoxidatas.get(i).getMap().get("userid"));
					}
					Message msg = new Message();
					msg.what = 1;
					// Moves the UI refresh onto the handler's thread, because views cannot be
					// touched from the timer thread.
					handler.sendMessage(msg);
					Intent intent = new Intent();
					intent.setAction("com.solmeza.xiaoxi");
					// Sends "com.solmeza.xiaoxi" only after a poll that returned at least one
					// message.
					mContext.sendBroadcast(intent);
				}
			}
		};
		// Runs immediately, then every 3000 ms until onStop.
		timer.schedule(task, 0, 3000);
	}
	/**
	 * Created when the fragment is constructed, so it delivers messages on that thread's looper.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what ==1) {
				userids = WelcomeActivity.dbHelperService.getUserids();
				// More stored users than tracked entries means a new conversation appeared, so the
				// list must be rebuilt.
				if(userids.size() > tishinum.size() ){
					renewadapter = true;
				}
			    if(userids!=null&&userids.size()>0){
			    	xiaoxilistdatas = new ArrayList<ChattingListData>();
			    	for (int i = 0; i < userids.size(); i++) {
			    		ArrayList<ChattingData> chattingdatas = WelcomeActivity.dbHelperService.getChattingData(userids.get(i));
			    		xiaoxilistdatas.add(new ChattingListData(userids.get(i), chattingdatas));
			    		try {
			    			// tishinum.get returns null for a user id first seen on this poll; such
			    			// an entry counts as grown, so it is recorded and the list is rebuilt.
			    			if( tishinum.get(userids.get(i)) == null || tishinum.get(userids.get(i)) < chattingdatas.size()){
			    				renewadapter = true;
			    				tishinum.remove(userids.get(i));
			    				tishinum.put(userids.get(i), chattingdatas.size());
			    			}
						} catch (Exception e) {}
					}
			    	// When nothing grew and no row was tapped, the existing adapter is kept.
			    	if(renewadapter){
			    		adapter = new XiaoxiAdapter(mContext, xiaoxilistdatas, width);
			    		listView.setAdapter(adapter);
			    		listView.setVisibility(View.VISIBLE);
					    tishi1.setVisibility(View.INVISIBLE);
					    tishi2.setVisibility(View.INVISIBLE);
					    renewadapter = false;
			    	}
			    }
			}
		};
	};
	//定时器停止
	@Override
	public void onStop() {
		super.onStop();
		//结束定时器
		timer.cancel();
		// onResume assigns fresh instances, so onStop must follow an onResume or timer.cancel()
		// would find null.
		timer=null;
		task=null;
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreateView.
		mContext.unregisterReceiver(chattingreceiver);
	}
	//时间戳转换日期
	private String getDate(String time) {
		Calendar c = Calendar.getInstance();
		// A missing create_time arrives as "null000", which Long.valueOf rejects with a
		// NumberFormatException.
		c.setTimeInMillis(Long.valueOf(time));
		String year = String.valueOf(c.get(Calendar.YEAR));
		// Calendar.MONTH counts from 0, hence the +1; fields are not zero-padded, so March 7 at
		// 9:05 gives month "3", day "7" and time "9:5".
		String month = String.valueOf(c.get(Calendar.MONTH) + 1);
		String day = String.valueOf(c.get(Calendar.DATE));
		String hour = String.valueOf(c.get(Calendar.HOUR_OF_DAY));
		String mins = String.valueOf(c.get(Calendar.MINUTE));
		StringBuffer sbBuffer = new StringBuffer();
		sbBuffer.append(String.valueOf(year)+"-" + month + "-" + day + " " + hour
				+ ":" + mins);
		return sbBuffer.toString();
	}
	//聊天监听器
		private class ChattingReciver extends BroadcastReceiver {
			@Override
			public void onReceive(Context arg0, Intent arg1) {
			    // Reloads all conversations from the database and resets both count maps to the
			    // current sizes, so any broadcast on "com.solmeza.chatting" marks everything as seen
			    // and redraws.
			    userids = WelcomeActivity.dbHelperService.getUserids();
			    if(userids!=null&&userids.size()>0){
			    	xiaoxilistdatas = new ArrayList<ChattingListData>();
			    	for (int i = 0; i < userids.size(); i++) {
			    		ArrayList<ChattingData> chattingdatas = WelcomeActivity.dbHelperService.getChattingData(userids.get(i));
			    		xiaoxilistdatas.add(new ChattingListData(userids.get(i), chattingdatas));
			    		tishinum.remove(userids.get(i));
	    	    		tishinum.put(userids.get(i), chattingdatas.size());
			    		tishinum1.remove(userids.get(i));
		    			tishinum1.put(userids.get(i), chattingdatas.size());
					}
			    	adapter = new XiaoxiAdapter(mContext, xiaoxilistdatas, width);
			    	listView.setAdapter(adapter);
			    	listView.setVisibility(View.VISIBLE);
				    tishi1.setVisibility(View.INVISIBLE);
				    tishi2.setVisibility(View.INVISIBLE);
			    }
				}
			}
}
