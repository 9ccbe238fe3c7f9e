/*
 * Shows one of the current user's community lists, chosen by the integer in the "personalid"
 * extra: following (0), followers (1), own posts (2), forum posts (3), stored chats (4) or events
 * (5). The rows live in static lists on CommunityPersonalActivity: onCreate binds them to an
 * adapter, pull-to-refresh replaces them and load-more appends to them. Each network call runs on
 * a new thread and reports back through numbered messages to the main-thread handler, which then
 * shows a toast, updates a row or rebinds an adapter. The posts and events adapters receive that
 * handler, and messages 5, 7, 8, 9 and 10, each carrying a HashMap of strings, start the delete,
 * enroll, unenroll, like and reply actions. Every request sends the session as one parameter whose
 * name and value are read from the "ZTX" preferences.
 */
package com.solmeza.personalcenterInterface;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zhlc.R;
import com.tencent.android.tpush.XGPushManager;
import com.solmeza.data.CacheSetting;
import com.solmeza.data.ChattingData;
import com.solmeza.data.ChattingListData;
import com.solmeza.data.DongtaiData;
import com.solmeza.data.HuodongData;
import com.solmeza.data.LinjuData;
import com.solmeza.data.TiebaData;
import com.solmeza.mainInterface.WelcomeActivity;
import com.solmeza.shequInterface.ChattingActivity;
import com.solmeza.shequInterface.DongtaiInfoActivity;
import com.solmeza.shequInterface.HuodongInfoActivity;
import com.solmeza.shequInterface.TiebaInfoActivity;
import com.solmeza.shequInterface.UserDataActivity;
import com.solmeza.util.AnalyticJson;
import com.solmeza.util.HttpUtils;
import com.solmeza.view.PersonalDongtaiAdapter;
import com.solmeza.view.PersonalHuodongAdapter;
import com.solmeza.view.PersonalLinjuAdapter;
import com.solmeza.view.PersonalTiebaAdapter;
import com.solmeza.view.PersonalXiaoxiAdapter;
import com.solmeza.view.ResizeLayout;
import com.solmeza.view.XListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the pull list's listener, so the XListView calls onRefresh and onLoadMore here. Both
 * of them work only through the handler's messages 1 and 2.
 */
public class PersonalInfoActivity1 extends Activity implements XListView.IXListViewListener{
		/**
		 * tishi is the empty-list hint for the XListView cases. tishi1 and tishi2 are the hints
		 * for the chat case, and tishi1 uses the icon font.
		 */
		private TextView backButton,personalitem,tishi,tishi1,tishi2;
		/**
		 * Pull-to-refresh list used by cases 0, 1, 2, 3 and 5. Its item position 0 is not a data
		 * row, so click handlers use position - 1 as the list index.
		 */
		private XListView listView;
		/**
		 * Plain list used only by the chat case. It has no extra leading row, so click positions
		 * index xiaoxilistdatas directly.
		 */
		private ListView listView2;
		/**
		 * Only one of xiaoxirelative and otherrelative is shown: the chat case uses the first,
		 * every other case uses the second. dongtairelative is declared but never looked up here.
		 */
		private RelativeLayout xiaoxirelative,otherrelative,dongtairelative;
		/**
		 * The reply bar. Message 10 shows it, and both the send button and the resize listener
		 * hide it. Its resize callbacks are what reveal that the keyboard has closed.
		 */
		private ResizeLayout botlinear;
		/**
		 * Created in onCreate on the main thread. It stops the refresh spinner after a delay and
		 * runs the load-more completion runnable. It is separate from handler, which dispatches
		 * the numbered messages.
		 */
		private Handler mHandler;
		private PersonalDongtaiAdapter dongtaiAdapter;
		private PersonalLinjuAdapter linjuAdapter;
		private PersonalTiebaAdapter tiebaAdapter;
		private PersonalHuodongAdapter huodongAdapter;
		private PersonalXiaoxiAdapter xiaoxiadapter;
		/**
		 * personalid is the raw extra string and is parsed with Integer.valueOf at every switch.
		 * USER_SESS_NAME serves both as the preference key holding the session id and as the POST
		 * parameter name for it.
		 */
		private String personalid,USERID,USERNAME,USER_SESS_NAME,USER_SESS_ID;
		/**
		 * Static: set by messages 5 and 9 just before a request starts, then read again by the
		 * result messages (3, 12 and the delete thread) to find the row to update. A second
		 * action started before the first answers will overwrite them.
		 */
		private static String tweetid,position;
		/**
		 * Post id and row saved by message 10 when the reply bar opens, read by the send button
		 * and message 14.
		 */
		private String replytweetid,replyposition;
		private EditText dongtaiedit;
		private InputMethodManager imm;
		private Button send;
		/**
		 * page is the next page number for load-more. It starts at 2 because page 1 is the list
		 * already on hand, and refresh sets it back to 2 when it gets data. width is handed to
		 * every adapter, height resets bottom after a send, and bottom is the reply bar's last
		 * reported bottom edge.
		 */
		private int page = 2,width,height,bottom;
		/**
		 * Set on the UI thread by the send button and read later by the reply thread it starts.
		 */
		private String content;
		/**
		 * Time in ms of the previous resize callback. A value of 0 means there has been no
		 * callback yet.
		 */
		private long timeleft;
		/**
		 * Static, and rebuilt only by the chat case in onCreate. It holds one entry per user id,
		 * in the order the database helper returns the ids.
		 */
		public static ArrayList<ChattingListData> xiaoxilistdatas;
		/**
		 * Static list of user ids that have stored chats, filled from the database helper in the
		 * chat case.
		 */
		public static ArrayList<String> userids;
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			super.setContentView(R.layout.personalinfo);
			// Screen size in pixels. Only width and height are kept.
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			width = dm.widthPixels;
			height = dm.heightPixels;
			Intent intent = this.getIntent();
			// The extras are kept in a field. The intent must carry a numeric "personalid", or the
			// switch below cannot parse it.
			bundle = intent.getExtras();
			personalid = bundle.getString("personalid");
			// Icon font used for the back button's and tishi1's glyphs.
			Typeface fontFace = Typeface.createFromAsset(getAssets(),
	                 "iconfont/iconfont.ttf");
			imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// The session id is stored under a key whose own name is stored under "sess_name", so
			// it takes two reads to get it.
			SharedPreferences settings = getSharedPreferences("ZTX", 0);
			USERID = settings.getString("userid", null);
			USERNAME = settings.getString("username", null);
			USER_SESS_NAME = settings.getString("sess_name", null);
			USER_SESS_ID = settings.getString(USER_SESS_NAME, null);
			backButton = (TextView) findViewById(R.id.backButton);
			personalitem = (TextView) findViewById(R.id.personalitem);
			tishi = (TextView) findViewById(R.id.tishi);
			listView = (XListView) findViewById(R.id.personalinfolist);
			xiaoxirelative = (RelativeLayout) findViewById(R.id.xiaoxirelative);
			otherrelative = (RelativeLayout) findViewById(R.id.otherrelative);
			botlinear = (ResizeLayout) findViewById(R.id.botlinear);
			dongtaiedit = (EditText) findViewById(R.id.dongtaiedit);
			send = (Button) findViewById(R.id.send);
			// A transparent selector removes the pressed highlight from list rows. listView2 gets
			// the same treatment below.
			listView.setSelector(new ColorDrawable(0));
			tishi1 = (TextView) findViewById(R.id.tishi1);
			tishi2 = (TextView) findViewById(R.id.tishi2);
			tishi1.setTypeface(fontFace);
			listView2 = (ListView) findViewById(R.id.xiaoxilist);
			listView2.setSelector(new ColorDrawable(0));
			// Turns on the pull-up footer. Its events arrive in onLoadMore, and pull-down events
			// arrive in onRefresh.
			listView.setPullLoadEnable(true);
			listView.setXListViewListener(this);
			// Bound to the main looper because onCreate runs on the main thread, so anything
			// posted here touches views safely.
			mHandler = new Handler(); 
			backButton.setTypeface(fontFace);
			backButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					PersonalInfoActivity1.this.finish();
				}
			});
			// Hides the reply bar when the keyboard closes. On the first callback timeleft is
			// still 0, so the gap is 0 and the bar stays. Worked example: b=900 at t=1000 ms, then
			// b=1700 at t=2500 ms. Since 1700 > 900 and the gap is 1500 > 400, the bar is hidden.
			// A growth that arrives within 400 ms of the previous callback is only recorded.
			botlinear.setOnResizeListener(new ResizeLayout.OnResizeListener() {
				@Override
				public void OnResize(int l, int t, int r, int b) {
					Log.i("ccc", bottom+"   outoutoutotu  "+b);
					long nowtime = (new Date()).getTime();
					if(timeleft==0){
						timeleft = nowtime;
					}
					Log.i("ccc", "nowtime : "+(nowtime-timeleft));
					// the layout grew back after a while: the keyboard was closed, so hide the reply bar
					if((bottom<b)&&(nowtime-timeleft>400)){
						Log.i("ccc", "ininininin"+(nowtime-timeleft));
						botlinear.setVisibility(View.GONE);
						timeleft = nowtime;
						bottom = b;
					}
					timeleft = nowtime;
					bottom = b;
				}
			});
			// Sends a reply to the post saved by message 10. Blank text, after trimming, only
			// shows a toast and leaves the bar open.
			send.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					content = dongtaiedit.getText().toString().trim();
					if("".equals(content)){
						Toast.makeText(PersonalInfoActivity1.this, "请输入内容！", Toast.LENGTH_SHORT).show();
					}else{
						botlinear.setVisibility(View.GONE);
						// toggleSoftInput flips the keyboard state. Here it closes the keyboard
						// that message 10 opened with the same call.
						imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
						// Resetting bottom to the screen height means the next resize counts as a
						// close only if its b is larger than the height.
						bottom = height;
						new Thread(new Runnable() {
							
							@Override
							public void run() {
								try {
									// Waits 100 ms on the worker thread before posting. The UI
									// changes above have already been made on the main thread.
									Thread.sleep(100);
									Map<String ,String> params = new HashMap<String, String>();
									// replytweetid is the value saved by message 10 when the
									// reply bar opened.
									params.put("tweetid", replytweetid);
									params.put("text",content);	
									params.put(USER_SESS_NAME, USER_SESS_ID);
									String returnValue = HttpUtils.submitPostData(params, CacheSetting.gen_url+"sns/tweet/reply","utf-8");
									Log.i("aaa", "huifu : "+returnValue);
									try {
										// A null reply becomes "", which JSONObject rejects with a
										// JSONException. That route ends in message 15, the same
										// as a nonzero code.
										JSONObject data = new JSONObject(returnValue==null?"":returnValue);
										// optInt returns 0 when "code" is missing or not a number,
										// so such a reply also counts as success and leads to
										// message 14.
										int code = data.optInt("code");
										if(code==0){
											handler.sendEmptyMessage(14);
											return;
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
									handler.sendEmptyMessage(15);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						}).start();
					}
				}
			});
			// Picks the title, the visible container, the adapter and the click action for each
			// list id. An unknown id leaves the layout exactly as inflated.
			switch (Integer.valueOf(personalid)) {
			case 0:
				personalitem.setText("我的关注");
				xiaoxirelative.setVisibility(View.GONE);
				otherrelative.setVisibility(View.VISIBLE);
				// The list comes straight from CommunityPersonalActivity's static field. If it is
				// null or empty, the list is hidden and tishi shown. INVISIBLE still reserves the
				// list's space.
				if(CommunityPersonalActivity.guanzhulist!=null&&CommunityPersonalActivity.guanzhulist.size()>0){
					linjuAdapter = new PersonalLinjuAdapter(PersonalInfoActivity1.this,CommunityPersonalActivity.guanzhulist,width);
					listView.setAdapter(linjuAdapter);
					listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@SuppressWarnings("unchecked")
						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1,
								int arg2, long arg3) {
							// Worked example: tapping the first data row gives arg2 = 1, which
							// reads index 0. Position 0 does nothing.
							if(arg2>0){
								Intent intent = new Intent(PersonalInfoActivity1.this,UserDataActivity.class);
								Bundle bundle = new Bundle();
								// The row's map supplies userid, nickname, photo and relation,
								// which go to UserDataActivity under the same keys.
								bundle.putString("userid", CommunityPersonalActivity.guanzhulist.get(arg2-1).getMap().get("userid"));
								bundle.putString("nickname", CommunityPersonalActivity.guanzhulist.get(arg2-1).getMap().get("nickname"));
								bundle.putString("photo", CommunityPersonalActivity.guanzhulist.get(arg2-1).getMap().get("photo"));
								bundle.putString("relation", CommunityPersonalActivity.guanzhulist.get(arg2-1).getMap().get("relation"));
								intent.putExtras(bundle);
								startActivity(intent);
							}
						}
					});
				}else{
					// Refresh and load-more messages can still rebuild this list, but nothing here
					// makes it visible again.
					listView.setVisibility(View.INVISIBLE);
					tishi.setVisibility(View.VISIBLE);
				}
				break;
			case 1:
				personalitem.setText("我的粉丝");
				xiaoxirelative.setVisibility(View.GONE);
				otherrelative.setVisibility(View.VISIBLE);
				if(CommunityPersonalActivity.fensilist!=null&&CommunityPersonalActivity.fensilist.size()>0){
					linjuAdapter = new PersonalLinjuAdapter(PersonalInfoActivity1.this,CommunityPersonalActivity.fensilist,width);
					listView.setAdapter(linjuAdapter);
					listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@SuppressWarnings("unchecked")
						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1,
								int arg2, long arg3) {
							if(arg2>0){
								Intent intent = new Intent(PersonalInfoActivity1.this,UserDataActivity.class);
								Bundle bundle = new Bundle();
								bundle.putString("userid", CommunityPersonalActivity.fensilist.get(arg2-1).getMap().get("userid"));
								bundle.putString("nickname", CommunityPersonalActivity.fensilist.get(arg2-1).getMap().get("nickname"));
								bundle.putString("photo", CommunityPersonalActivity.fensilist.get(arg2-1).getMap().get("photo"));
								bundle.putString("relation", CommunityPersonalActivity.fensilist.get(arg2-1).getMap().get("relation"));
								intent.putExtras(bundle);
								startActivity(intent);
							}
						}
					});
				}else{
					listView.setVisibility(View.INVISIBLE);
					tishi.setVisibility(View.VISIBLE);
				}
				break;
			case 2:
				personalitem.setText("我的动态");
				xiaoxirelative.setVisibility(View.GONE);
				otherrelative.setVisibility(View.VISIBLE);
				if(CommunityPersonalActivity.dongtaidatas!=null&&CommunityPersonalActivity.dongtaidatas.size()>0){
					// The posts adapter alone receives USERID and handler, which lets its rows
					// send messages 5, 9 and 10 back here.
					dongtaiAdapter = new PersonalDongtaiAdapter(PersonalInfoActivity1.this, CommunityPersonalActivity.dongtaidatas, width, USERID, handler);
					listView.setAdapter(dongtaiAdapter);
					listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1,
								int arg2, long arg3) {
							if(arg2>0){
								Intent intent = new Intent(PersonalInfoActivity1.this,DongtaiInfoActivity.class);
								Bundle bundle = new Bundle();
								// DongtaiInfoActivity receives the post id, author name and like
								// count under the keys "tweetid", "nickname" and "top_count".
								bundle.putString("tweetid", CommunityPersonalActivity.dongtaidatas.get(arg2-1).getDongtaiid());
								bundle.putString("nickname",CommunityPersonalActivity.dongtaidatas.get(arg2-1).getDongtainame());
								bundle.putString("top_count",CommunityPersonalActivity.dongtaidatas.get(arg2-1).getDongtaizan());
								intent.putExtras(bundle);
								startActivity(intent);
							}
						}
					});
				}else{
					listView.setVisibility(View.INVISIBLE);
					tishi.setVisibility(View.VISIBLE);
				}
				break;
			case 3:
				personalitem.setText("我的帖子");
				xiaoxirelative.setVisibility(View.GONE);
				otherrelative.setVisibility(View.VISIBLE);
				if(CommunityPersonalActivity.tiebadatas!=null&&CommunityPersonalActivity.tiebadatas.size()>0){
					tiebaAdapter = new PersonalTiebaAdapter(PersonalInfoActivity1.this,CommunityPersonalActivity.tiebadatas,width);
					listView.setAdapter(tiebaAdapter);
					listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@SuppressWarnings("unchecked")
						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1,
								int arg2, long arg3) {
							if(arg2>0){
								Intent intent = new Intent(PersonalInfoActivity1.this,TiebaInfoActivity.class);
								Bundle bundle = new Bundle();
								// Only the "postid" from the row's map is passed on.
								bundle.putString("postid", CommunityPersonalActivity.tiebadatas.get(arg2-1).getMap().get("postid"));
								intent.putExtras(bundle);
								startActivity(intent);
							}
						}
					});
				}else{
					listView.setVisibility(View.INVISIBLE);
					tishi.setVisibility(View.VISIBLE);
				}
				break;
			case 4:
				personalitem.setText("我的聊天");
				xiaoxirelative.setVisibility(View.VISIBLE);
				otherrelative.setVisibility(View.GONE);
				// Chats come from the database helper held statically by WelcomeActivity, not from
				// the network. So refresh and load-more have nothing to do for this case.
				userids = WelcomeActivity.dbHelperService.getUserids();
				if(userids != null && userids.size() > 0)
				{
					xiaoxilistdatas = new ArrayList<ChattingListData>();
					for(int i = 0 ; i < userids.size() ; i++)
					{
						// Each user's stored chat records are read in a separate call and paired
						// with that user id in one ChattingListData.
						ArrayList<ChattingData> chattingdatas = WelcomeActivity.dbHelperService.getChattingData(userids.get(i));
						xiaoxilistdatas.add(new ChattingListData(userids.get(i), chattingdatas));
					}
					xiaoxiadapter = new PersonalXiaoxiAdapter(PersonalInfoActivity1.this,xiaoxilistdatas,width);
					listView2.setAdapter(xiaoxiadapter);
					listView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1,
								int arg2, long arg3) {
							// arg2 is used directly because this list has no leading row. Nickname
							// and photo come from the user's first stored record, so every listed
							// user needs at least one record.
							Intent intent = new Intent(PersonalInfoActivity1.this,ChattingActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("userid", xiaoxilistdatas.get(arg2).getUserid());
							bundle.putString("nickname", xiaoxilistdatas.get(arg2).getChattingdatas().get(0).getNickname());
							bundle.putString("photo", xiaoxilistdatas.get(arg2).getChattingdatas().get(0).getPhoto());
							intent.putExtras(bundle);
							startActivity(intent);
						}
					});
					listView2.setVisibility(View.VISIBLE);
					tishi1.setVisibility(View.INVISIBLE);
					tishi2.setVisibility(View.INVISIBLE);
				}else{
					listView2.setVisibility(View.INVISIBLE);
					tishi1.setVisibility(View.VISIBLE);
					tishi2.setVisibility(View.VISIBLE);
				}
				break;
			case 5:
				personalitem.setText("我的活动");
				xiaoxirelative.setVisibility(View.GONE);
				otherrelative.setVisibility(View.VISIBLE);
				if(CommunityPersonalActivity.huodongdatas!=null&&CommunityPersonalActivity.huodongdatas.size()>0){
					// The events adapter gets the handler and the session pair, and its rows send
					// messages 7 and 8 back here.
					huodongAdapter = new PersonalHuodongAdapter(PersonalInfoActivity1.this,handler,USER_SESS_NAME,USER_SESS_ID,CommunityPersonalActivity.huodongdatas,width);
					listView.setAdapter(huodongAdapter);
					listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@SuppressWarnings("unchecked")
						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1,
								int arg2, long arg3) {
							if(arg2>0){
								Intent intent = new Intent(PersonalInfoActivity1.this,HuodongInfoActivity.class);
								Bundle bundle = new Bundle();
								bundle.putString("eventid", CommunityPersonalActivity.huodongdatas.get(arg2-1).getMap().get("eventid"));
								intent.putExtras(bundle);
								startActivity(intent);
							}
						}
					});
				}else{
					listView.setVisibility(View.INVISIBLE);
					tishi.setVisibility(View.VISIBLE);
				}
				break;
			default:
				break;
			}
			
		}
		@Override
	    protected void onResume() {
	        super.onResume();
	        // 信鸽推送代码
	        XGPushManager.onActivityStarted(PersonalInfoActivity1.this);
	    }
		@Override
		protected void onNewIntent(Intent intent) {
			super.onNewIntent(intent);
			// Only the stored intent changes. The list is not rebuilt, because personalid is read
			// only in onCreate.
			setIntent(intent);// must store the new intent unless getIntent() will return the old one
		}

		@Override
		protected void onPause() {
			super.onPause();
			// 信鸽推送代码
			XGPushManager.onActivityStoped(this);
		}
		@Override
		protected void onDestroy() {
			super.onDestroy();
		}
		/**
		 * Ends both the pull-down and the pull-up spinners on the XListView.
		 */
		private void onLoad() {
			listView.stopRefresh();
			listView.stopLoadMore();
		}
		@Override
		public void onRefresh() {
			handler.sendEmptyMessage(1);
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					onLoad();
				}
			}, 2000);
		}

		@Override
		public void onLoadMore() {
			// The refresh runnable travels as msg.obj, and message 2's worker posts it to mHandler
			// once the fetch ends. Appends are posted to handler before that, and both handlers
			// use the main looper, so the adapter refresh runs after the new rows are in the list.
			// The chat id reaches the default branch and only stops the spinners.
			handler.sendMessage(handler.obtainMessage(2, new Runnable() {
				@Override
				public void run() {
					switch (Integer.valueOf(personalid)) {
					case 0:
						linjuAdapter.refresh(CommunityPersonalActivity.guanzhulist);
						break;
					case 1:
						linjuAdapter.refresh(CommunityPersonalActivity.fensilist);
						break;
					case 2:
						dongtaiAdapter.refresh(CommunityPersonalActivity.dongtaidatas);
						break;
					case 3:
						tiebaAdapter.refresh(CommunityPersonalActivity.tiebadatas);
						break;
					case 5:
						huodongAdapter.refresh(CommunityPersonalActivity.huodongdatas);
						break;
					default:
						break;
					}
					onLoad();
				}
			}));
		}
		/**
		 * Holds the extras read in onCreate. Nothing reads this field after that.
		 */
		private Bundle bundle;
		/**
		 * Created on the thread that builds the activity, so every message runs on the main
		 * thread. Codes: 1 refresh, 2 load more, 3/4/11 like results, 12/13 unlike results, 14/15
		 * reply results, 16/17 delete results, 18/19 enroll results, 20/21 unenroll results, 6 no
		 * more data, and 22 to 26 rebind the adapter for ids 0, 1, 2, 3 and 5 after a refresh.
		 */
		private Handler handler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					// Fetches page "1" for the current id. The static list is replaced only when
					// the result is non-empty, but the rebind message is sent in every case, so an
					// empty or failed reply rebinds the old list.
					Runnable runnable = new Runnable() {
						@SuppressWarnings("unchecked")
						@Override
						public void run() {
							try {
								Thread.sleep(100);
								switch (Integer.valueOf(personalid)) {
								case 0:
									List<LinjuData> guanzhulist = AnalyticJson.getLinjuData(PersonalInfoActivity1.this, "1", null, null, "sns/relation/following", USER_SESS_NAME, USER_SESS_ID);
									if(guanzhulist!=null&&guanzhulist.size()>0){
										page = 2;
										CommunityPersonalActivity.guanzhulist = guanzhulist;
									}
									handler.sendEmptyMessage(22);
									break;
								case 1:
									List<LinjuData> fensilist = AnalyticJson.getLinjuData(PersonalInfoActivity1.this, "1", null, null, "sns/relation/followers", USER_SESS_NAME, USER_SESS_ID);
									if(fensilist!=null&&fensilist.size()>0){
										page = 2;
										CommunityPersonalActivity.fensilist = fensilist;
									}
									handler.sendEmptyMessage(23);
									break;
								case 2:
									// The posts refresh neither takes a page nor resets page,
									// because posts load-more is driven by the last post id
									// instead of page.
									ArrayList<DongtaiData> datas = AnalyticJson.getDongtaiData(PersonalInfoActivity1.this, false, null, USERID, "sns/tweet/update", USER_SESS_NAME, USER_SESS_ID);
									if(datas!=null&&datas.size()>0){
										CommunityPersonalActivity.dongtaidatas = datas;
									}
									handler.sendEmptyMessage(24);
									break;
								case 3:
									ArrayList<TiebaData> tiebalist = AnalyticJson.getTiebaData(PersonalInfoActivity1.this, false, null, true, "1", USERID, "sns/forum/userposts", USER_SESS_NAME, USER_SESS_ID);
									if(tiebalist!=null&&tiebalist.size()>0){
										page = 2;
										CommunityPersonalActivity.tiebadatas = tiebalist;
									}
									handler.sendEmptyMessage(25);
									break;
								case 5:
									// Events are the ones the user launched followed by the ones
									// the user attended, joined into one list. The launched list
									// is written to directly. If that request returns null, an
									// empty list is used instead.
									ArrayList<HuodongData> huodonglist = AnalyticJson.getHuodongData(PersonalInfoActivity1.this, false, null, null, true, "1", "sns/event/mylaunch", USER_SESS_NAME, USER_SESS_ID);
									ArrayList<HuodongData> huodong = AnalyticJson.getHuodongData(PersonalInfoActivity1.this, false, null, null, true, "1", "sns/event/myattend", USER_SESS_NAME, USER_SESS_ID);
									if(huodonglist==null){
										huodonglist = new ArrayList<HuodongData>();
									}
									if(huodong!=null&&huodong.size()>0){
										for(int i=0;i<huodong.size();i++){
											huodonglist.add(huodong.get(i));
										}
									}
									if(huodonglist!=null&&huodonglist.size()>0){
										page = 2;
										CommunityPersonalActivity.huodongdatas = huodonglist;
									}
									// Sent even when both event requests came back empty, in which
									// case message 26 rebinds whatever list was there before.
									handler.sendEmptyMessage(26);
									break;
								default:
									break;
								}
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					};
					// All fetching happens on this thread, which changes views only by sending
					// messages to handler.
					new Thread(runnable).start();
					break;
				case 2:
					// done may be null. In that case only the fetch runs, and the spinners are
					// left for onRefresh's timer or a later call to stop.
					final Runnable done = (Runnable) msg.obj;
					Runnable runnable2 = new Runnable() {
						@SuppressWarnings("unchecked")
						@Override
						public void run() {
							try {
								// Like the refresh, each page fetch first waits 100 ms on the
								// worker thread.
								Thread.sleep(100);
								switch (Integer.valueOf(personalid)) {
								case 0:
									// New rows are appended on the UI thread to the shared list that
									// the adapter already holds. The adapter is told about them by
									// onLoadMore's runnable, posted back after them when this fetch ends.
									final List<LinjuData> guanzhulist = AnalyticJson.getLinjuData(PersonalInfoActivity1.this, String.valueOf(page), null, null, "sns/relation/following", USER_SESS_NAME, USER_SESS_ID);
									if(guanzhulist!=null&&guanzhulist.size()>0){
										// page advances on the worker thread only when rows came
										// back. An empty or null reply leaves it unchanged and
										// sends message 6.
										page++;
										handler.post(new Runnable() {
											public void run() {
												for(int i=0;i<guanzhulist.size();i++){
													CommunityPersonalActivity.guanzhulist.add(guanzhulist.get(i));
												}
											}
										});
									}else{
										handler.sendEmptyMessage(6);
									}
									break;
								case 1:
									final List<LinjuData> fensilist = AnalyticJson.getLinjuData(PersonalInfoActivity1.this, String.valueOf(page), null, null, "sns/relation/followers", USER_SESS_NAME, USER_SESS_ID);
									if(fensilist!=null&&fensilist.size()>0){
										page++;
										handler.post(new Runnable() {
											public void run() {
												for(int i=0;i<fensilist.size();i++){
													CommunityPersonalActivity.fensilist.add(fensilist.get(i));
												}
											}
										});
									}else{
										handler.sendEmptyMessage(6);
									}
									break;
								case 2:
									// Paging for posts uses a cursor: the id of the last loaded
									// post minus one. Example: last id "120" asks for posts from
									// "119". The static list must be non-empty and its ids
									// numeric.
									final ArrayList<DongtaiData> datas = AnalyticJson.getDongtaiData(PersonalInfoActivity1.this, true, String.valueOf(Integer.valueOf(CommunityPersonalActivity.dongtaidatas.get(CommunityPersonalActivity.dongtaidatas.size()-1).getDongtaiid())-1), USERID, "sns/tweet/more", USER_SESS_NAME, USER_SESS_ID);
									if(datas!=null&&datas.size()>0){
										page++;
										handler.post(new Runnable() {
											public void run() {
												for(int i=0;i<datas.size();i++){
													CommunityPersonalActivity.dongtaidatas.add(datas.get(i));
												}
											}
										});
									}else{
										handler.sendEmptyMessage(6);
									}
									break;
								case 3:
									final ArrayList<TiebaData> tiebalist = AnalyticJson.getTiebaData(PersonalInfoActivity1.this, false, null, true, String.valueOf(page), USERID, "sns/forum/userposts", USER_SESS_NAME, USER_SESS_ID);
									if(tiebalist!=null&&tiebalist.size()>0){
										page++;
										handler.post(new Runnable() {
											public void run() {
												for(int i=0;i<tiebalist.size();i++){
													CommunityPersonalActivity.tiebadatas.add(tiebalist.get(i));
												}
											}
										});
									}else{
										handler.sendEmptyMessage(6);
									}
									break;
								case 5:
									// Both event endpoints are asked for the same page number, and
									// the two results are joined, launched first, into one batch
									// to append.
									ArrayList<HuodongData> huodonglist = AnalyticJson.getHuodongData(PersonalInfoActivity1.this, false, null, null, true, String.valueOf(page), "sns/event/mylaunch", USER_SESS_NAME, USER_SESS_ID);
									ArrayList<HuodongData> huodong = AnalyticJson.getHuodongData(PersonalInfoActivity1.this, false, null, null, true, String.valueOf(page), "sns/event/myattend", USER_SESS_NAME, USER_SESS_ID);
									if(huodonglist==null){
										huodonglist = new ArrayList<HuodongData>();
									}
									if(huodong!=null&&huodong.size()>0){
										for(int i=0;i<huodong.size();i++){
											huodonglist.add(huodong.get(i));
										}
									}
									if(huodonglist!=null&&huodonglist.size()>0){
										// Creates the static list here if it is null, so the
										// posted append below has a list to add to.
										if(CommunityPersonalActivity.huodongdatas==null){
											CommunityPersonalActivity.huodongdatas = new ArrayList<HuodongData>();
										}
										page++;
										final ArrayList<HuodongData> more = huodonglist;
										handler.post(new Runnable() {
											public void run() {
												for(int i=0;i<more.size();i++){
													CommunityPersonalActivity.huodongdatas.add(more.get(i));
												}
											}
										});
									}else{
										handler.sendEmptyMessage(6);
									}
									break;
								}
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							// Reached after the fetch or after an interruption, so the completion
							// runnable still stops the spinners in both cases.
							if(done!=null){
								mHandler.post(done);
							}
						}
					};
					new Thread(runnable2).start();
					break;
				// Handles a like that succeeded. The row is found through the static position set
				// by message 9, marked as liked with "1", and its like count is parsed and
				// incremented. Example: "7" becomes "8".
				case 3:
					Toast.makeText(PersonalInfoActivity1.this, "点赞成功！", Toast.LENGTH_SHORT).show();
					CommunityPersonalActivity.dongtaidatas.get(Integer.valueOf(position)).setIszan("1");
					CommunityPersonalActivity.dongtaidatas.get(Integer.valueOf(position)).setDongtaizan(String.valueOf(Integer.valueOf(CommunityPersonalActivity.dongtaidatas.get(Integer.valueOf(position)).getDongtaizan())+1));
					dongtaiAdapter.notifyDataSetChanged();
					break;
				case 4:
					Toast.makeText(PersonalInfoActivity1.this, "已点赞！", Toast.LENGTH_SHORT).show();
					break;
				case 5:
					// obj carries "tweetid" and "position" as strings. position is copied into the
					// static field that the delete thread reads later.
					final HashMap<String, String> delete = (HashMap<String, String>) msg.obj;
					tweetid = delete.get("tweetid");
					position=delete.get("position");
					// The confirming action is on the negative button. The positive button has no
					// listener, so it only closes the dialog.
					new AlertDialog.Builder(PersonalInfoActivity1.this).setTitle("提示").setMessage("是否确认删除该动态？")
					.setPositiveButton("取消", null)
					.setNegativeButton("确认", new DialogInterface.OnClickListener() {	
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							new Thread(new Runnable() {
								@Override
								public void run() {
									Map<String ,String> params = new HashMap<String, String>();
									// The request uses the tweetid from this message's map. The
									// row to remove comes from the static position, which a later
									// message 5 or 9 may have replaced by then.
									params.put("tweetid",delete.get("tweetid"));
									params.put(USER_SESS_NAME, USER_SESS_ID);
									String returnValue = HttpUtils.submitPostData(params, CacheSetting.gen_url+"sns/tweet/del","utf-8");
									Log.i("aaa", "delete : "+returnValue);
									// A null reply, a JSON parse error and a nonzero code all end
									// in message 17.
									if(returnValue!=null){
										try {
											JSONObject data = new JSONObject(returnValue);
											int code = data.optInt("code");
											if(code==0){
												Log.i("ccc", "ppp:"+CommunityPersonalActivity.dongtaidatas.size());
												// The row is removed on the main thread, just
												// ahead of message 16, which tells the adapter.
												final int dong1 = Integer.valueOf(position);
												handler.post(new Runnable() {
													@Override
													public void run() {
														CommunityPersonalActivity.dongtaidatas.remove(dong1);
													}
												});
												Log.i("ccc", "ppp:"+CommunityPersonalActivity.dongtaidatas.size());
												handler.sendEmptyMessage(16);
												return;
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
									handler.sendEmptyMessage(17);
								}
							}).start();
						}
					}).show();
					break;
				case 6:
					Toast.makeText(PersonalInfoActivity1.this, "数据已全部加载！", Toast.LENGTH_SHORT).show();
					break;
				case 7:
					// Enrolls in the event named by obj's "eventid". The same map goes back with
					// message 18, so that message can find the row.
					final HashMap<String, String> map = (HashMap<String, String>) msg.obj;
					Runnable runnable1 = new Runnable() {
						
						@Override
						public void run() {
							Map<String ,String> params = new HashMap<String, String>();
							params.put("eventid",map.get("eventid"));
							params.put(USER_SESS_NAME, USER_SESS_ID);
							String returnValue = HttpUtils.submitPostData(params, CacheSetting.gen_url+"sns/event/enroll","utf-8");
							Log.i("aaa", "baoming : "+returnValue);
							try {
								JSONObject data = new JSONObject(returnValue==null?"":returnValue);
								int code = data.optInt("code");
								// Codes 0 and 500 are both shown as a successful enrollment. Any
								// other code, a null reply or a parse failure sends 19.
								if(code==0||code==500){
									handler.sendMessage(handler.obtainMessage(18, map));
									return;
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							handler.sendEmptyMessage(19);
						}
					};
					new Thread(runnable1).start();
					break;
				case 8:
					// Cancels enrollment using the same pattern as message 7, with success in 20
					// and failure in 21.
					final HashMap<String, String> map1 = (HashMap<String, String>) msg.obj;
					Runnable runnable3 = new Runnable() {
						
						@Override
						public void run() {
							Map<String ,String> params = new HashMap<String, String>();
							params.put("eventid",map1.get("eventid"));
							params.put(USER_SESS_NAME, USER_SESS_ID);
							// The path is spelled "sns/Event/noenroll", with a capital E, unlike
							// the enroll path.
							String returnValue = HttpUtils.submitPostData(params, CacheSetting.gen_url+"sns/Event/noenroll","utf-8");
							Log.i("aaa", "baoming : "+returnValue);
							try {
								JSONObject data = new JSONObject(returnValue==null?"":returnValue);
								int code = data.optInt("code");
								if(code==0||code==500){
									handler.sendMessage(handler.obtainMessage(20, map1));
									return;
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							handler.sendEmptyMessage(21);
						}
					};
					new Thread(runnable3).start();
					break;
				case 9:
					// "ischecked" is "0" when the post is not liked yet, which sends a like
					// request. Any other value, null included, sends an unlike request.
					final HashMap<String, String> zaninfo = (HashMap<String, String>) msg.obj;
					tweetid = zaninfo.get("tweetid");
					position = zaninfo.get("position");
					if("0".equals(zaninfo.get("ischecked"))){
						new Thread(new Runnable() {
							
							@Override
							public void run() {
								Map<String ,String> params = new HashMap<String, String>();
								params.put("tweetid",zaninfo.get("tweetid"));
								params.put(USER_SESS_NAME, USER_SESS_ID);
								String returnValue = HttpUtils.submitPostData(params, CacheSetting.gen_url+"sns/tweet/top","utf-8");
								Log.i("aaa", "zan : "+returnValue);
								if(returnValue!=null){
									try {
										JSONObject data = new JSONObject(returnValue);
										int code = data.optInt("code");
										// Code 0 leads to message 3, which counts the like. Code
										// 500 leads to message 4, which only tells the user the
										// post is already liked and changes nothing. Anything
										// else, including a null reply, leads to message 11.
										if(code==0){
											handler.sendEmptyMessage(3);
											return;
										}else if(code==500){
											handler.sendEmptyMessage(4);
											return;
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
								// Reached on a null reply, a parse error or a code other than 0
								// and 500.
								handler.sendEmptyMessage(11);
							}
						}).start();
					}else{
						new Thread(new Runnable() {
							
							@Override
							public void run() {
								Map<String ,String> params = new HashMap<String, String>();
								params.put("tweetid",zaninfo.get("tweetid"));
								params.put(USER_SESS_NAME, USER_SESS_ID);
								String returnValue = HttpUtils.submitPostData(params, CacheSetting.gen_url+"sns/tweet/untop","utf-8");
								Log.i("aaa", "quxiaozan : "+returnValue);
								if(returnValue!=null){
									try {
										JSONObject data = new JSONObject(returnValue);
										int code = data.optInt("code");
										if(code==0){
											handler.sendEmptyMessage(12);
											return;
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
								handler.sendEmptyMessage(13);
							}
						}).start();
					}
					break;
				case 10:
					// Saves the reply target in fields that only message 10 sets, so the send
					// button and message 14 both use it.
					final HashMap<String, String> pinglun = (HashMap<String, String>) msg.obj;
					replytweetid = pinglun.get("tweetid");
					replyposition = pinglun.get("position");
					botlinear.setVisibility(View.VISIBLE);
					dongtaiedit.requestFocus();
					// Opens the keyboard for the focused edit box. The send button later closes it
					// with the same toggle.
					imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
					break;
				case 11:
					Toast.makeText(PersonalInfoActivity1.this, "点赞失败，请检查网络！", Toast.LENGTH_SHORT).show();
					break;
				case 12:
					Toast.makeText(PersonalInfoActivity1.this, "取消赞成功！", Toast.LENGTH_SHORT).show();
					// The reverse of message 3: the row is marked "0" and its like count is
					// decremented. Example: "8" becomes "7".
					CommunityPersonalActivity.dongtaidatas.get(Integer.valueOf(position)).setIszan("0");
					CommunityPersonalActivity.dongtaidatas.get(Integer.valueOf(position)).setDongtaizan(String.valueOf(Integer.valueOf(CommunityPersonalActivity.dongtaidatas.get(Integer.valueOf(position)).getDongtaizan())-1));
					dongtaiAdapter.notifyDataSetChanged();
					break;
				case 13:
					Toast.makeText(PersonalInfoActivity1.this, "取消赞失败，请检查网络！", Toast.LENGTH_SHORT).show();
					break;
				case 14:
					Toast.makeText(PersonalInfoActivity1.this, "评论成功！", Toast.LENGTH_SHORT).show();
					// The reply count of the row saved by message 10 is parsed and incremented.
					// Example: "2" becomes "3".
					CommunityPersonalActivity.dongtaidatas.get(Integer.valueOf(replyposition)).setDongtaireply(String.valueOf(Integer.valueOf(CommunityPersonalActivity.dongtaidatas.get(Integer.valueOf(replyposition)).getDongtaireply())+1));
					dongtaiAdapter.notifyDataSetChanged();
					break;
				case 15:
					Toast.makeText(PersonalInfoActivity1.this, "评论失败，请检查网络！", Toast.LENGTH_SHORT).show();
					break;
				case 16:
					// The removal posted by the delete thread is queued ahead of this message, so
					// the adapter is refreshed with the row already gone.
					dongtaiAdapter.refresh(CommunityPersonalActivity.dongtaidatas);
					Toast.makeText(PersonalInfoActivity1.this, "删除动态成功！", Toast.LENGTH_SHORT).show();
					break;
				case 17:
					Toast.makeText(PersonalInfoActivity1.this, "删除动态失败！", Toast.LENGTH_SHORT).show();
					break;
				case 18:
					HashMap<String, String> map2 = (HashMap<String, String>) msg.obj;
					// Position + 1 skips the header row. getChildAt counts only rows currently on
					// screen, so the first visible position is subtracted. A row that is off
					// screen is skipped.
					View huodongrow = listView.getChildAt(Integer.valueOf(map2.get("position"))+1-listView.getFirstVisiblePosition());
					if(huodongrow!=null){
						Button huodongbutton = (Button) huodongrow.findViewById(R.id.huodongbutton);
						huodongbutton.setText("取消报名");
						huodongbutton.setTextColor(Color.BLACK);
					}
					Toast.makeText(PersonalInfoActivity1.this, "报名成功！", Toast.LENGTH_SHORT).show();
					break;
				case 19:
					Toast.makeText(PersonalInfoActivity1.this, "报名失败！", Toast.LENGTH_SHORT).show();
					break;
				case 20:
					HashMap<String, String> map3 = (HashMap<String, String>) msg.obj;
					// Same lookup as message 18. Example: an event at index 3 with first visible
					// position 2 gives child 3 + 1 - 2 = 2.
					View huodongrow1 = listView.getChildAt(Integer.valueOf(map3.get("position"))+1-listView.getFirstVisiblePosition());
					if(huodongrow1!=null){
						Button huodongbutton1 = (Button) huodongrow1.findViewById(R.id.huodongbutton);
						huodongbutton1.setText("报名");
						huodongbutton1.setTextColor(Color.BLACK);
					}
					Toast.makeText(PersonalInfoActivity1.this, "已取消报名！", Toast.LENGTH_SHORT).show();
					break;
				case 21:
					Toast.makeText(PersonalInfoActivity1.this, "取消报名失败！", Toast.LENGTH_SHORT).show();
					break;
				case 22:
					// Messages 22 to 26 each wrap the current static list in a new adapter and set
					// it on the XListView. This shows the result of a refresh even when the list
					// object was replaced.
					linjuAdapter = new PersonalLinjuAdapter(PersonalInfoActivity1.this,CommunityPersonalActivity.guanzhulist,width);
					listView.setAdapter(linjuAdapter);
					break;
				case 23:
					linjuAdapter = new PersonalLinjuAdapter(PersonalInfoActivity1.this,CommunityPersonalActivity.fensilist,width);
					listView.setAdapter(linjuAdapter);
					break;
				case 24:
					dongtaiAdapter = new PersonalDongtaiAdapter(PersonalInfoActivity1.this, CommunityPersonalActivity.dongtaidatas, width, USERID, handler);
					listView.setAdapter(dongtaiAdapter);
					break;
				case 25:
					tiebaAdapter = new PersonalTiebaAdapter(PersonalInfoActivity1.this,CommunityPersonalActivity.tiebadatas,width);
					listView.setAdapter(tiebaAdapter);
					break;
				case 26:
					huodongAdapter = new PersonalHuodongAdapter(PersonalInfoActivity1.this,handler,USER_SESS_NAME,USER_SESS_ID,CommunityPersonalActivity.huodongdatas,width);
					listView.setAdapter(huodongAdapter);
					break;
				default:
					break;
				}
			
			}
		};
}
