/*
 * Shows one of six personal lists, chosen by the integer "personalid" extra. Cases 0, 1, 2, 3 and
 * 5 fill a pull-to-refresh XListView from static lists held by PersonalFragment, while case 4
 * builds chat summaries from the local database into a plain ListView. Every network call runs on
 * a new thread and reports back to the handler field by message code; the handler then shows a
 * toast, edits the shared list or sets a new adapter on the main thread. Refresh refetches page 1
 * and load-more appends the next page, both steered by the page counter. Row actions arrive as
 * messages carrying a HashMap, and the tweetid and position they store are read later by the
 * reply, like and delete results.
 */
package com.solmeza.shequInterface;

import android.app.Activity;
import android.app.AlertDialog;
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
 * Registers itself as the XListView listener in onCreate. onRefresh and onLoadMore each send a
 * message to the handler, then stop the list's indicators two seconds later.
 */
public class PersonalInfoActivity extends Activity implements XListView.IXListViewListener{
	/**
	 * Extra from the starting intent, parsed as an int in onCreate, in the handler's fetch threads
	 * and in onRefresh to pick the list shown; values 0 to 5 have branches.
	 */
	private String personalid;
	/**
	 * Display size in pixels; width is passed to every adapter, and height resets bottom after a
	 * reply is sent.
	 */
	private int width, height;
	private PersonalDongtaiAdapter dongtaiAdapter;
	private PersonalTiebaAdapter tiebaAdapter;
	private PersonalHuodongAdapter huodongAdapter;
	private PersonalLinjuAdapter linjuAdapter;
	private TextView backButton, personalitem, tishi, tishi1, tishi2;
	private XListView listView;
	private ListView listView2;
	/**
	 * Filled only when personalid is 4: one ChattingListData per user id from the database, in the
	 * same order, so a listView2 row index indexes both lists.
	 */
	public static ArrayList<String> userids;
	public static ArrayList<ChattingListData> xiaoxilistdatas;
	/**
	 * Static, so every instance shares them. Messages 5, 9 and 10 set them; the reply thread reads
	 * tweetid, and messages 3, 12, 14 and the delete read position. A later action overwrites the
	 * values a pending one will use.
	 */
	private static String tweetid, position;
	private PersonalXiaoxiAdapter xiaoxiadapter;
	private RelativeLayout xiaoxirelative, otherrelative;
	private Bundle bundle;
	private EditText dongtaiedit;
	private Button send;
	private String content;
	/**
	 * Sent as one parameter, USER_SESS_NAME as key and USER_SESS_ID as value, with every POST and
	 * every AnalyticJson call in this class.
	 */
	private String USER_SESS_NAME, USER_SESS_ID;
	private String USERID, USERNAME;
	/**
	 * Time in ms of the last resize seen by botlinear's listener, with 0 meaning none yet, and the
	 * bottom edge it reported.
	 */
	private long timeleft;
	private int bottom;
	private ResizeLayout botlinear;
	private InputMethodManager imm;
	/**
	 * Used only for the two-second delayed tasks in onRefresh and onLoadMore, apart from the
	 * message codes of handler.
	 */
	private Handler mHandler;
	/**
	 * Next page number for load-more. Refresh always asks for page 1, so the counter starts at 2,
	 * a refresh with results resets it to 2, and each non-empty load-more adds 1.
	 */
	private int page=2;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.personalinfo);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		height = dm.heightPixels;
		// getExtras gives null when the intent has no extras, so the starting intent must carry
		// "personalid"; a value that is not an integer makes the switch below throw
		// NumberFormatException.
		Intent intent = getIntent();
		bundle = intent.getExtras();
		personalid = bundle.getString("personalid");
		Typeface iconfont = Typeface.createFromAsset(getAssets(), "iconfont/iconfont.ttf");
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		SharedPreferences mySharedPreferences = getSharedPreferences("ZTX",
				Activity.MODE_PRIVATE);
		USERID = mySharedPreferences.getString("userid", null);
		USERNAME = mySharedPreferences.getString("username", null);
		USER_SESS_NAME = mySharedPreferences.getString("sess_name", null);
		// The session id is stored under a key named by the sess_name value, so sess_name has to
		// be read first.
		USER_SESS_ID = mySharedPreferences.getString(USER_SESS_NAME, null);
		
		backButton = (TextView) findViewById(R.id.backButton);
		personalitem = (TextView) findViewById(R.id.personalitem);
		tishi = (TextView) findViewById(R.id.tishi);
		listView = (XListView) findViewById(R.id.personalinfolist);
		xiaoxirelative = (RelativeLayout) findViewById(R.id.xiaoxirelative);
		otherrelative = (RelativeLayout) findViewById(R.id.otherrelative);
		botlinear = (ResizeLayout) findViewById(R.id.botlinear);
		dongtaiedit = (EditText) findViewById(R.id.dongtaiedit);
		send = (Button) findViewById(R.id.send);
		// ColorDrawable(0) is fully transparent, so pressed rows show no highlight; listView2 gets
		// the same below.
		listView.setSelector(new ColorDrawable(0));
		tishi1 = (TextView) findViewById(R.id.tishi1);
		tishi2 = (TextView) findViewById(R.id.tishi2);
		tishi1.setTypeface(iconfont);
		listView2 = (ListView) findViewById(R.id.xiaoxilist);
		listView2.setSelector(new ColorDrawable(0));
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		mHandler = new Handler();
		
		backButton.setTypeface(iconfont);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		// Hides the input bar when the reported bottom grows and more than 400 ms have passed
		// since the previous resize. Example: bottom 900 at t=0, then b=1600 at t=600 gives
		// 900<1600 and 600>400, so botlinear goes GONE; the same b at t=300 does not. The first
		// call only records the time, since the gap is then 0.
		botlinear.setOnResizeListener(new ResizeLayout.OnResizeListener() {

			@SuppressWarnings("static-access")
			@Override
			public void OnResize(int l, int t, int r, int b) {
				Log.i("ccc", bottom + "   outoutoutotu  " + b);
				long nowtime = new Date().getTime();
				if (timeleft == 0) {
					timeleft = nowtime;
				}
				Log.i("ccc", "nowtime : " + (nowtime - timeleft));
				if (bottom < b && (nowtime - timeleft) > 400) {
					Log.i("ccc", "ininininin" + (nowtime - timeleft));
					botlinear.setVisibility(View.GONE);
					timeleft = nowtime;
					bottom = b;
				}
				// Both values are updated on every call, so the 400 ms counts from the most recent
				// resize, not from the last hide.
				timeleft = nowtime;
				bottom = b;
			}
		});

		send.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Trimmed first, so input of only whitespace counts as empty and just shows a
				// toast.
				content = dongtaiedit.getText().toString().trim();
				if ("".equals(content)) {
					Toast.makeText(PersonalInfoActivity.this, "请输入内容！",
							Toast.LENGTH_SHORT).show();
				} else {
					botlinear.setVisibility(View.GONE);
					imm.toggleSoftInput(0,
							InputMethodManager.HIDE_NOT_ALWAYS);
					// With bottom set to the full screen height, the next resize hides the bar
					// only if its bottom exceeds that height.
					bottom = height;
					// Posts the reply for the static tweetid. Code 0 sends message 14, which adds
					// one to the reply count at position; any other code or unparsable JSON sends
					// 15.
					new Thread(new Runnable() {

						@Override
						public void run() {
							Map<String, String> params = new HashMap<String, String>();
							params.put("tweetid", tweetid);
							params.put("text", content);
							params.put(USER_SESS_NAME, USER_SESS_ID);
							String returnValue = HttpUtils.submitPostData(
									params, CacheSetting.gen_url
											+ "sns/tweet/reply", "utf-8");
							Log.i("aaa", "huifu : " + returnValue);
							try {
								JSONObject object = new JSONObject(returnValue);
								int code = object.optInt("code");
								if (code == 0) {
									handler.sendEmptyMessage(14);
									return;
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							handler.sendEmptyMessage(15);
						}
					}).start();
				}
			}
		});
		
		// Each case sets the title and which of the two panels shows. All cases but 4 use the
		// XListView and show tishi instead when the static list is null or empty; a value outside
		// 0 to 5 leaves the layout as inflated.
		switch(Integer.valueOf(personalid)){
		case 0:
			personalitem.setText("我的关注");
			xiaoxirelative.setVisibility(View.GONE);
			otherrelative.setVisibility(View.VISIBLE);
			if(PersonalFragment.guanzhulist!=null&&PersonalFragment.guanzhulist.size()>0){
				linjuAdapter = new PersonalLinjuAdapter(this, PersonalFragment.guanzhulist, width);
				listView.setAdapter(linjuAdapter);
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						// Position 0 of the XListView is its header row, so the data index is
						// arg2-1 and a header click does nothing; the other XListView cases use
						// the same offset.
						if(arg2>0){
							Intent intent = new Intent(PersonalInfoActivity.this, UserDataActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("userid", PersonalFragment.guanzhulist.get(arg2-1).getMap().get("userid"));
							bundle.putString("nickname", PersonalFragment.guanzhulist.get(arg2-1).getMap().get("nickname"));
							bundle.putString("photo", PersonalFragment.guanzhulist.get(arg2-1).getMap().get("photo"));
							bundle.putString("relation", PersonalFragment.guanzhulist.get(arg2-1).getMap().get("relation"));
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
		case 1:
			personalitem.setText("我的粉丝");
			xiaoxirelative.setVisibility(View.GONE);
			otherrelative.setVisibility(View.VISIBLE);
			if(PersonalFragment.fensilist!=null&&PersonalFragment.fensilist.size()>0){
				linjuAdapter = new PersonalLinjuAdapter(this, PersonalFragment.fensilist, width);
				listView.setAdapter(linjuAdapter);
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						if(arg2>0){
							Intent intent = new Intent(PersonalInfoActivity.this, UserDataActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("userid", PersonalFragment.fensilist.get(arg2-1).getMap().get("userid"));
							bundle.putString("nickname", PersonalFragment.fensilist.get(arg2-1).getMap().get("nickname"));
							bundle.putString("photo", PersonalFragment.fensilist.get(arg2-1).getMap().get("photo"));
							bundle.putString("relation", PersonalFragment.fensilist.get(arg2-1).getMap().get("relation"));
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
			if(PersonalFragment.dongtaidatas!=null&&PersonalFragment.dongtaidatas.size()>0){
				// Unlike the follow and post adapters, this one is also given USERID and the
				// handler.
				dongtaiAdapter = new PersonalDongtaiAdapter(this, PersonalFragment.dongtaidatas, width, USERID, handler);
				listView.setAdapter(dongtaiAdapter);
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						if(arg2>0){
							Intent intent = new Intent(PersonalInfoActivity.this, DongtaiInfoActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("tweetid", PersonalFragment.dongtaidatas.get(arg2-1).getDongtaiid());
							bundle.putString("nickname", PersonalFragment.dongtaidatas.get(arg2-1).getDongtainame());
							bundle.putString("top_count", PersonalFragment.dongtaidatas.get(arg2-1).getDongtaizan());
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
			if(PersonalFragment.tiebadatas!=null&&PersonalFragment.tiebadatas.size()>0){
				tiebaAdapter = new PersonalTiebaAdapter(this, PersonalFragment.tiebadatas, width);
				listView.setAdapter(tiebaAdapter);
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						if(arg2>0){
							Intent intent = new Intent(PersonalInfoActivity.this, TiebaInfoActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("postid", PersonalFragment.tiebadatas.get(arg2-1).getMap().get("postid"));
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
			// Reads user ids through WelcomeActivity's static dbHelperService, which must already
			// be set, and loads each id's full chat history into one ChattingListData.
			userids = WelcomeActivity.dbHelperService.getUserids();
			if(userids!=null&&userids.size()>0){
				xiaoxilistdatas = new ArrayList<ChattingListData>();
				for(int i=0; i<userids.size(); i++){
					ArrayList<ChattingData> chattingdatas = WelcomeActivity.dbHelperService.getChattingData(userids.get(i));
					xiaoxilistdatas.add(new ChattingListData(userids.get(i), chattingdatas));
				}
				xiaoxiadapter = new PersonalXiaoxiAdapter(this, xiaoxilistdatas, width);
				listView2.setAdapter(xiaoxiadapter);
				listView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,int arg2, long arg3) {
						Intent intent = new Intent(PersonalInfoActivity.this, ChattingActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("userid", xiaoxilistdatas.get(arg2).getUserid());
						bundle.putString("nickname", (xiaoxilistdatas.get(arg2).getChattingdatas().get(0)).getNickname());
						bundle.putString("photo", (xiaoxilistdatas.get(arg2).getChattingdatas().get(0)).getPhoto());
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
			if(PersonalFragment.huodongdatas!=null&&PersonalFragment.huodongdatas.size()>0){
				huodongAdapter = new PersonalHuodongAdapter(this, handler, USER_SESS_NAME, USER_SESS_ID, PersonalFragment.huodongdatas, width);
				listView.setAdapter(huodongAdapter);
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@SuppressWarnings("unchecked")
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						if(arg2>0){
							Intent intent = new Intent(PersonalInfoActivity.this, HuodongInfoActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("eventid", PersonalFragment.huodongdatas.get(arg2-1).getMap().get("eventid"));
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
		}
	}
	
    @Override    
    protected void onResume() {    
        super.onResume();    
        XGPushManager.onActivityStarted(this);    
    }    
          
    @Override  
    protected void onNewIntent(Intent intent) {   
        super.onNewIntent(intent);   
        setIntent(intent);
    } 
    
    @Override    
    protected void onPause() {    
        super.onPause();    
        XGPushManager.onActivityStoped(this);    
    }    
	
	/**
	 * Built during construction on the main thread, so it exists before onCreate passes it to
	 * adapters and all handleMessage work runs on the UI thread. Code 1 refreshes, 2 loads more,
	 * 5, 7, 8, 9 and 10 carry a HashMap in obj, 22 to 26 rebuild the adapter after a refresh, and
	 * the rest report results.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int flag = msg.what;
			switch (flag) {
			// Fetches page 1 of the current list on a new thread after 100 ms. A non-empty result
			// replaces the PersonalFragment list and resets page to 2, while null or empty keeps
			// the old list; either way the matching code 22 to 26 follows. personalid 4 has no
			// branch, so nothing is fetched or sent, and an interrupt during the sleep also sends
			// nothing.
			case 1:
				Runnable runnable1 = new Runnable() {
					@SuppressWarnings("unchecked")
					public void run() {
						try {
							Thread.sleep(100);
							switch(Integer.valueOf(personalid)){
							case 0:
								List<LinjuData> guanzhulist = AnalyticJson.getLinjuData(PersonalInfoActivity.this, "1", null, null, "sns/relation/following", USER_SESS_NAME, USER_SESS_ID);
								if(guanzhulist!=null&&guanzhulist.size()>0){
									page = 2;
									PersonalFragment.guanzhulist = guanzhulist;
								}
								handler.sendEmptyMessage(22);
								break;
							case 1:
								List<LinjuData> fensilist = AnalyticJson.getLinjuData(PersonalInfoActivity.this, "1", null, null, "sns/relation/followers", USER_SESS_NAME, USER_SESS_ID);
								if(fensilist!=null&&fensilist.size()>0){
									page = 2;
									PersonalFragment.fensilist = fensilist;
								}
								handler.sendEmptyMessage(23);
								break;
							case 2:
								ArrayList<DongtaiData> datas = AnalyticJson.getDongtaiData(PersonalInfoActivity.this, false, null, USERID, "sns/tweet/update", USER_SESS_NAME, USER_SESS_ID);
								if(datas!=null&&datas.size()>0){
									// Leaves page alone, since this list's load-more is driven by
									// the last post's id, not by page.
									PersonalFragment.dongtaidatas = datas;
								}
								handler.sendEmptyMessage(24);
								break;
							case 3:
								ArrayList<TiebaData> tiebalist = AnalyticJson.getTiebaData(PersonalInfoActivity.this, false, null, true, "1", USERID, "sns/forum/userposts", USER_SESS_NAME, USER_SESS_ID);
								if(tiebalist!=null&&tiebalist.size()>0){
									page = 2;
									PersonalFragment.tiebadatas = tiebalist;
								}
								handler.sendEmptyMessage(25);
								break;
							case 5:
								// Events are two requests, launched then attended, joined in that
								// order into one list; either may come back null or empty.
								ArrayList<HuodongData> huodonglist = AnalyticJson.getHuodongData(PersonalInfoActivity.this, false, null, null, true, "1", "sns/event/mylaunch", USER_SESS_NAME, USER_SESS_ID);
								ArrayList<HuodongData> huodong = AnalyticJson.getHuodongData(PersonalInfoActivity.this, false, null, null, true, "1", "sns/event/myattend", USER_SESS_NAME, USER_SESS_ID);
								if(huodonglist==null){
									huodonglist = new ArrayList<HuodongData>();
								}
								if(huodong!=null&&huodong.size()>0){
									for(int i=0; i<huodong.size(); i++){
										huodonglist.add(huodong.get(i));
									}
								}
								if(huodonglist!=null&&huodonglist.size()>0){
									page = 2;
									PersonalFragment.huodongdatas = huodonglist;
								}
								handler.sendEmptyMessage(26);
								break;
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				};
				new Thread(runnable1).start();
				break;
			// Requests the next page on a new thread. A non-empty result raises page and posts a
			// runnable that appends the rows to the static list and refreshes the adapter on the
			// UI thread; null or empty sends 6.
			case 2:
				Runnable runnable2 = new Runnable() {
					@SuppressWarnings("unchecked")
					public void run() {
						try {
							Thread.sleep(100);
							switch(Integer.valueOf(personalid)){
							case 0:
								final List<LinjuData> guanzhulists = AnalyticJson.getLinjuData(PersonalInfoActivity.this, String.valueOf(page), null, null, "sns/relation/following", USER_SESS_NAME, USER_SESS_ID);
								if(guanzhulists!=null&&guanzhulists.size()>0){
									page++;
									handler.post(new Runnable() {
										public void run() {
											for(int i=0; i<guanzhulists.size(); i++){
												PersonalFragment.guanzhulist.add(guanzhulists.get(i));
											}
											linjuAdapter.refresh(PersonalFragment.guanzhulist);
										}
									});
								}else{
									handler.sendEmptyMessage(6);
								}
								break;
							case 1:
								final List<LinjuData> fensilists = AnalyticJson.getLinjuData(PersonalInfoActivity.this, String.valueOf(page), null, null, "sns/relation/followers", USER_SESS_NAME, USER_SESS_ID);
								if(fensilists!=null&&fensilists.size()>0){
									page++;
									handler.post(new Runnable() {
										public void run() {
											for(int i=0; i<fensilists.size(); i++){
												PersonalFragment.fensilist.add(fensilists.get(i));
											}
											linjuAdapter.refresh(PersonalFragment.fensilist);
										}
									});
								}else{
									handler.sendEmptyMessage(6);
								}
								break;
							case 2:
								// Pages by cursor: the id of the last loaded post minus one, so a
								// last id of "120" asks for "119". The list must be non-empty and
								// its ids numeric for this line to succeed.
								final ArrayList<DongtaiData> datas = AnalyticJson.getDongtaiData(PersonalInfoActivity.this, true, String.valueOf(Integer.valueOf(PersonalFragment.dongtaidatas.get(PersonalFragment.dongtaidatas.size()-1).getDongtaiid()) - 1), USERID, "sns/tweet/more", USER_SESS_NAME, USER_SESS_ID);
								if(datas!=null&&datas.size()>0){
									page++;
									handler.post(new Runnable() {
										public void run() {
											for(int i=0; i<datas.size(); i++){
												PersonalFragment.dongtaidatas.add(datas.get(i)); 
											}
											dongtaiAdapter.refresh(PersonalFragment.dongtaidatas);
										}
									});
								}else{
									handler.sendEmptyMessage(6);
								}
								break;
							case 3:
								final ArrayList<TiebaData> tiebalist = AnalyticJson.getTiebaData(PersonalInfoActivity.this, false, null, true, String.valueOf(page), USERID, "sns/forum/userposts", USER_SESS_NAME, USER_SESS_ID);
								if(tiebalist!=null&&tiebalist.size()>0){
									page++;
									handler.post(new Runnable() {
										public void run() {
											for(int i=0; i<tiebalist.size(); i++){
												PersonalFragment.tiebadatas.add(tiebalist.get(i));
											}
											tiebaAdapter.refresh(PersonalFragment.tiebadatas);
										}
									});
								}else{
									handler.sendEmptyMessage(6);
								}
								break;
							case 5:
								// Both event endpoints are asked for the same page number and
								// their rows merged, so a load-more succeeds if either one returns
								// rows.
								ArrayList<HuodongData> huodonglist = AnalyticJson.getHuodongData(PersonalInfoActivity.this, false, null, null, true, String.valueOf(page), "sns/event/mylaunch", USER_SESS_NAME, USER_SESS_ID);
								ArrayList<HuodongData> huodong = AnalyticJson.getHuodongData(PersonalInfoActivity.this, false, null, null, true, String.valueOf(page), "sns/event/myattend", USER_SESS_NAME, USER_SESS_ID);
								if(huodonglist==null){
									huodonglist = new ArrayList<HuodongData>();
								}
								if(huodong!=null&&huodong.size()>0){
									for(int i=0; i<huodong.size(); i++){
										huodonglist.add(huodong.get(i));
									}
								}
								if(huodonglist!=null&&huodonglist.size()>0){
									page++;
									// Copied to a final local because huodonglist is reassigned
									// above and so cannot be captured by the inner class.
									final ArrayList<HuodongData> more = huodonglist;
									handler.post(new Runnable() {
										public void run() {
											for(int i=0; i<more.size(); i++){
												PersonalFragment.huodongdatas.add(more.get(i));
											}
											huodongAdapter.refresh(PersonalFragment.huodongdatas);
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
					}
				};
				new Thread(runnable2).start();
				break;
			// Like succeeded: marks the post at the static position as liked and raises its count
			// by one, "7" becoming "8"; the count must be a numeric string.
			case 3:
				Toast.makeText(PersonalInfoActivity.this, "点赞成功！", Toast.LENGTH_SHORT).show();
				PersonalFragment.dongtaidatas.get(Integer.valueOf(position)).setIszan("1");
				PersonalFragment.dongtaidatas.get(Integer.valueOf(position)).setDongtaizan(String.valueOf(Integer.valueOf(PersonalFragment.dongtaidatas.get(Integer.valueOf(position)).getDongtaizan())+1));
				dongtaiAdapter.notifyDataSetChanged();
				break;
			case 4:
				Toast.makeText(PersonalInfoActivity.this, "已点赞！", Toast.LENGTH_SHORT).show();
				break;
			// Stores the post id and position, then asks for confirmation. The negative button
			// runs the delete; the positive one has a null listener and just closes the dialog.
			case 5:
				final HashMap<String, String> delete = (HashMap<String, String>)msg.obj;
				PersonalInfoActivity.tweetid = delete.get("tweetid");
				PersonalInfoActivity.position = delete.get("position");
				new AlertDialog.Builder(PersonalInfoActivity.this).setTitle("提示").setMessage("是否确认删除该动态？").setPositiveButton("取消",null).setNegativeButton("确认", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							new Thread(new Runnable() {
								
								@Override
								public void run() {
									// Code 0 removes the row and sends 16; a null response,
									// another code or bad JSON sends 17.
									Map<String, String> params = new HashMap<String, String>();
									params.put("tweetid", delete.get("tweetid"));
									params.put(USER_SESS_NAME, USER_SESS_ID);
									String returnValue = HttpUtils.submitPostData(params, CacheSetting.gen_url+"sns/tweet/del", "utf-8");
									Log.i("aaa", "delete : "+returnValue);
									if(returnValue!=null){
										try {
											JSONObject object = new JSONObject(returnValue);
											int code = object.optInt("code");
											if(code==0){
												final int dong1 = Integer.valueOf(position);
												// Passing an int selects List.remove(int index),
												// which removes by position rather than by value,
												// on the main thread ahead of message 16.
												handler.post(new Runnable() {
													@Override
													public void run() {
														PersonalFragment.dongtaidatas.remove(dong1);
													}
												});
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
				Toast.makeText(PersonalInfoActivity.this, "数据已全部加载！", Toast.LENGTH_SHORT).show();
				break;
			// Enrolls in obj's eventid. Server codes 0 and 500 both count as success and send 18
			// with the same map, so the row position goes along; anything else sends 19.
			case 7:
				final HashMap<String, String> map = (HashMap<String, String>)msg.obj;
				new Thread(new Runnable() {
					@Override
					public void run() {
						Map<String, String> params = new HashMap<String, String>();
						params.put("eventid", map.get("eventid"));
						params.put(USER_SESS_NAME, USER_SESS_ID);
						String returnValue = HttpUtils.submitPostData(params, CacheSetting.gen_url+"sns/event/enroll", "utf-8");
						Log.i("aaa", "baoming : "+returnValue);
						try {
							JSONObject object = new JSONObject(returnValue);
							int code = object.optInt("code");
							if(code==0||code==500){
								handler.sendMessage(handler.obtainMessage(18, map));
								return;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						handler.sendEmptyMessage(19);
					}
				}).start();
				break;
			// Mirrors message 7 on the noenroll endpoint: code 0 or 500 sends 20 with the map,
			// anything else 21.
			case 8:
				final HashMap<String, String> map1 = (HashMap<String, String>)msg.obj;
				new Thread(new Runnable() {
					@Override
					public void run() {
						Map<String, String> params = new HashMap<String, String>();
						params.put("eventid", map1.get("eventid"));
						params.put(USER_SESS_NAME, USER_SESS_ID);
						String returnValue = HttpUtils.submitPostData(params, CacheSetting.gen_url+"sns/Event/noenroll", "utf-8");
						Log.i("aaa", "baoming : "+returnValue);
						try {
							JSONObject object = new JSONObject(returnValue);
							int code = object.optInt("code");
							if(code==0||code==500){
								handler.sendMessage(handler.obtainMessage(20, map1));
								return;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						handler.sendEmptyMessage(21);
					}
				}).start();
				break;
			// An ischecked of "0" calls top, where code 0 sends 3, code 500 sends 4 and any other
			// outcome sends 11. Any other value, null included, calls untop, where code 0 sends 12
			// and anything else 13.
			case 9:
				final HashMap<String, String> zaninfo = (HashMap<String, String>)msg.obj;
				PersonalInfoActivity.tweetid = zaninfo.get("tweetid");
				PersonalInfoActivity.position = zaninfo.get("position");
				if("0".equals(zaninfo.get("ischecked"))){
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							Map<String, String> params = new HashMap<String, String>();
							params.put("tweetid", zaninfo.get("tweetid"));
							params.put(USER_SESS_NAME, USER_SESS_ID);
							String returnValue = HttpUtils.submitPostData(params, CacheSetting.gen_url+"sns/tweet/top", "utf-8");
							Log.i("aaa", "zan : "+returnValue);
							if(returnValue!=null){
								try {
									JSONObject object = new JSONObject(returnValue);
									int code = object.optInt("code");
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
							handler.sendEmptyMessage(11);
						}
					}).start();
				}else{
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							Map<String, String> params = new HashMap<String, String>();
							params.put("tweetid", zaninfo.get("tweetid"));
							params.put(USER_SESS_NAME, USER_SESS_ID);
							String returnValue = HttpUtils.submitPostData(params, CacheSetting.gen_url+"sns/tweet/untop", "utf-8");
							Log.i("aaa", "quxiaozan : "+returnValue);
							if(returnValue!=null){
								try {
									JSONObject object = new JSONObject(returnValue);
									int code = object.optInt("code");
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
			// Opens the reply bar for the post in obj: stores tweetid and position for the send
			// button and message 14, shows botlinear, focuses the edit box and toggles the
			// keyboard.
			case 10:
				HashMap<String, String> pinglun = (HashMap<String, String>)msg.obj;
				PersonalInfoActivity.tweetid = pinglun.get("tweetid");
				PersonalInfoActivity.position = pinglun.get("position");
				botlinear.setVisibility(View.VISIBLE);
				dongtaiedit.requestFocus();
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				break;
			case 11:
				Toast.makeText(PersonalInfoActivity.this, "点赞失败，请检查网络！", Toast.LENGTH_SHORT).show();
				break;
			// Reverse of message 3: clears the liked flag and lowers the count by one, "8"
			// becoming "7".
			case 12:
				Toast.makeText(PersonalInfoActivity.this, "取消赞成功！", Toast.LENGTH_SHORT).show();
				PersonalFragment.dongtaidatas.get(Integer.valueOf(position)).setIszan("0");
				PersonalFragment.dongtaidatas.get(Integer.valueOf(position)).setDongtaizan(String.valueOf(Integer.valueOf(PersonalFragment.dongtaidatas.get(Integer.valueOf(position)).getDongtaizan())-1));
				dongtaiAdapter.notifyDataSetChanged();
				break;
			case 13:
				Toast.makeText(PersonalInfoActivity.this, "取消赞失败，请检查网络！", Toast.LENGTH_SHORT).show();
				break;
			// Adds one to the reply count of the post at the static position, which message 10
			// stored.
			case 14:
				Toast.makeText(PersonalInfoActivity.this, "评论成功！", Toast.LENGTH_SHORT).show();
				PersonalFragment.dongtaidatas.get(Integer.valueOf(position)).setDongtaireply(String.valueOf(Integer.valueOf(PersonalFragment.dongtaidatas.get(Integer.valueOf(position)).getDongtaireply())+1));
				dongtaiAdapter.notifyDataSetChanged();
				break;
			case 15:
				Toast.makeText(PersonalInfoActivity.this, "评论失败，请检查网络！", Toast.LENGTH_SHORT).show();
				break;
			// The remove posted by the delete thread runs first, so refresh redraws from a list
			// that has already lost the row.
			case 16:
				dongtaiAdapter.refresh(PersonalFragment.dongtaidatas);
				Toast.makeText(PersonalInfoActivity.this, "删除动态成功！", Toast.LENGTH_SHORT).show();
				break;
			case 17:
				Toast.makeText(PersonalInfoActivity.this, "删除动态失败！", Toast.LENGTH_SHORT).show();
				break;
			case 18:
				HashMap<String, String> map2 = (HashMap<String, String>)msg.obj;
				// getChildAt counts visible child views, with the XListView header at position 0,
				// hence the +1, less the first visible position. A row that is off screen is skipped.
				View huodongrow = listView.getChildAt(Integer.valueOf(map2.get("position"))+1-listView.getFirstVisiblePosition());
				if(huodongrow!=null){
					// Only the on-screen button's label and colour change; huodongdatas itself is
					// not edited here.
					Button huodongbutton = (Button)huodongrow.findViewById(R.id.huodongbutton);
					huodongbutton.setText("取消报名");
					huodongbutton.setTextColor(Color.BLACK);
				}
				Toast.makeText(PersonalInfoActivity.this, "报名成功！", Toast.LENGTH_SHORT).show();
				break;
			case 19:
				Toast.makeText(PersonalInfoActivity.this, "报名失败！", Toast.LENGTH_SHORT).show();
				break;
			case 20:
				HashMap<String, String> map3 = (HashMap<String, String>)msg.obj;
				// Same row lookup as message 18, putting back the enroll label.
				View huodongrow1 = listView.getChildAt(Integer.valueOf(map3.get("position"))+1-listView.getFirstVisiblePosition());
				if(huodongrow1!=null){
					Button huodongbutton1 = (Button)huodongrow1.findViewById(R.id.huodongbutton);
					huodongbutton1.setText("报名");
					huodongbutton1.setTextColor(Color.BLACK);
				}
				Toast.makeText(PersonalInfoActivity.this, "已取消报名！", Toast.LENGTH_SHORT).show();
				break;
			case 21:
				Toast.makeText(PersonalInfoActivity.this, "取消报名失败！", Toast.LENGTH_SHORT).show();
				break;
			// Codes 22 to 26 follow a refresh fetch. Each builds a fresh adapter over the
			// PersonalFragment list, which the fetch may have replaced with a new object.
			case 22:
				linjuAdapter = new PersonalLinjuAdapter(PersonalInfoActivity.this, PersonalFragment.guanzhulist, width);
				listView.setAdapter(linjuAdapter);
				break;
			case 23:
				linjuAdapter = new PersonalLinjuAdapter(PersonalInfoActivity.this, PersonalFragment.fensilist, width);
				listView.setAdapter(linjuAdapter);
				break;
			case 24:
				dongtaiAdapter = new PersonalDongtaiAdapter(PersonalInfoActivity.this, PersonalFragment.dongtaidatas, width, USERID, handler);
				listView.setAdapter(dongtaiAdapter);
				break;
			case 25:
				tiebaAdapter = new PersonalTiebaAdapter(PersonalInfoActivity.this, PersonalFragment.tiebadatas, width);
				listView.setAdapter(tiebaAdapter);
				break;
			case 26:
				huodongAdapter = new PersonalHuodongAdapter(PersonalInfoActivity.this, handler, USER_SESS_NAME, USER_SESS_ID, PersonalFragment.huodongdatas, width);
				listView.setAdapter(huodongAdapter);
				break;
			}
		}
	};
	
	/**
	 * Stops both the refresh and the load-more indicator; it runs only from the delayed tasks, two
	 * seconds after each request.
	 */
	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
	}
	
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onRefresh() {
		handler.sendEmptyMessage(1);
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				switch(Integer.valueOf(personalid)){
				case 0:
					linjuAdapter = new PersonalLinjuAdapter(PersonalInfoActivity.this, PersonalFragment.guanzhulist, width);
					listView.setAdapter(linjuAdapter);
					break;
				case 1:
					linjuAdapter = new PersonalLinjuAdapter(PersonalInfoActivity.this, PersonalFragment.fensilist, width);
					listView.setAdapter(linjuAdapter);
					break;
				case 2:
					dongtaiAdapter = new PersonalDongtaiAdapter(PersonalInfoActivity.this, PersonalFragment.dongtaidatas, width, USERID, handler);
					listView.setAdapter(dongtaiAdapter);
					break;
				case 3:
					tiebaAdapter = new PersonalTiebaAdapter(PersonalInfoActivity.this, PersonalFragment.tiebadatas, width);
					listView.setAdapter(tiebaAdapter);
					break;
				case 5:
					huodongAdapter = new PersonalHuodongAdapter(PersonalInfoActivity.this, handler, USER_SESS_NAME, USER_SESS_ID, PersonalFragment.huodongdatas, width);
					listView.setAdapter(huodongAdapter);
					break;
				}
				onLoad();
			}
		}, 2000);
	}
	
	@Override
	public void onLoadMore() {
		// A second pull before the first fetch returns asks for the same page, since page rises
		// only once results arrive.
		handler.sendEmptyMessage(2);
		// The 2 s delay only ends the load-more animation. The fetch adds the new rows and
		// redraws the list on the UI thread when it ends.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				onLoad();
			}
		}, 2000);
	}

}
