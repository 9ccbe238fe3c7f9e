/*
 * Shows another user's profile page: on open, a worker thread fetches that user's posts, profile,
 * following list and follower list, and the main-thread handler then swaps the loading animation
 * for the filled page when message 0 arrives. Every later action (follow or unfollow, like,
 * comment, delete, pull-to-refresh, load more) posts to the server on a fresh thread and reports
 * back through a numbered message, so view and list changes happen on the main thread. The shared
 * state is the extras bundle, which is filled in and extended over time, the post list
 * dongtaidatas, and tweetid/position, which cases 4 to 6 set and later result messages read.
 * Message 0 must come first, because it creates the adapter that the later cases refresh.
 */
package com.solmeza.shequInterface;

import android.annotation.SuppressLint;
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
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zhlc.R;
import com.tencent.android.tpush.XGPushManager;
import com.solmeza.data.CacheSetting;
import com.solmeza.data.DongtaiData;
import com.solmeza.data.LinjuData;
import com.solmeza.util.AnalyticJson;
import com.solmeza.util.GameView;
import com.solmeza.util.HttpUtils;
import com.solmeza.view.AsyncTaskImageLoad1;
import com.solmeza.view.CircularImage;
import com.solmeza.view.GuanzhuAndFensiAdapter;
import com.solmeza.view.MyCircleView;
import com.solmeza.view.ResizeLayout;
import com.solmeza.view.UserDataAdapter;
import com.solmeza.view.XListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户主页
 */
@SuppressLint("HandlerLeak") 
public class UserDataActivity extends Activity implements XListView.IXListViewListener{
	private TextView backButton;
	private CircularImage cover_user_photo;
	private RelativeLayout gameviewrelative;
	private RelativeLayout userdatarelative;
	private MyCircleView diyuan;
	private TextView userdatatext1;
	private TextView userdatatext2;
	private TextView userdatatext3;
	private TextView userdatatext4;
	private XListView listView;
	private RelativeLayout dongtairelative;
	private RelativeLayout guanzhurelative;
	private RelativeLayout fensirelative;
	private LinearLayout userdatalinear;
	private LinearLayout guanzhuandfensilinear;
	private ListView guanzhuandfensilist;
	private TextView guanzhu;
	private ResizeLayout botlinear;
	private EditText dongtaiedit;
	private TextView backText2;//投诉
	private Button send;
	private TextView sixin;
	/**
	 * Screen width and height in pixels, read once in onCreate; width scales the avatar and goes
	 * to every adapter, and height resets bottom after a comment is sent.
	 */
	private int width;
	private int height;
	/**
	 * Bottom edge last reported by botlinear's resize callback. OnResize compares each new edge
	 * against it to spot the layout growing.
	 */
	private int bottom;
	/**
	 * The extras that opened this page; it is read for userid throughout, filled in by case 0 and
	 * extended by some click handlers before being passed on.
	 */
	private Bundle bundle;
	/**
	 * Written by onDestroy on the main thread and read by the load loop on its own thread, hence
	 * volatile.
	 */
	private volatile boolean thread=true;
	/**
	 * True while the following list is shown and false for followers; it picks which list a tapped
	 * row indexes.
	 */
	private boolean isguanzhu=false;
	private UserDataAdapter adapter;
	private List<LinjuData> guanzhulist=new ArrayList<LinjuData>();
	private List<LinjuData> fensilist=new ArrayList<LinjuData>();
	private String content;
	/**
	 * Set by messages 4, 5 and 6. Because it is static, every UserDataActivity instance shares it,
	 * including one opened from a follow list.
	 */
	private static String tweetid;
	private String replytweetid;
	/**
	 * Row index as a string, set with tweetid and parsed by cases 11, 13 and 16 to find the row to
	 * update.
	 */
	private static String position;
	private ArrayList<DongtaiData> dongtaidatas;
	private HashMap<String, String> personinfo;
	private InputMethodManager imm;
	private String USERID;
	private String USER_SESS_NAME;
	private String USER_SESS_ID;
	private Handler mHandler;
	/**
	 * Time in ms of the previous resize callback; 0 means none has been seen yet.
	 */
	private long timeleft;
	LinearLayout.LayoutParams FFParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
	LinearLayout.LayoutParams FWParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	LinearLayout.LayoutParams WWParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.userdata);
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		height = dm.heightPixels;
		
		Intent intent=getIntent();
		bundle=intent.getExtras();
		// The session id is stored under a key that is itself the value of sess_name, and each
		// request sends it with that same name as the parameter name.
		SharedPreferences sp=getSharedPreferences("ZTX", Activity.MODE_PRIVATE); 
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		USERID=sp.getString("userid", null);
		USER_SESS_NAME=sp.getString("sess_name", null);
		USER_SESS_ID=sp.getString(USER_SESS_NAME, null);
		
		Typeface iconfont = Typeface.createFromAsset(getAssets(),"iconfont/iconfont.ttf");
		Log.i("ccc", "bundle.getString(\"userid\")"+bundle.getString("userid"));
		
		backButton=(TextView) findViewById(R.id.backButton);
		cover_user_photo=(CircularImage) findViewById(R.id.cover_user_photo);
		gameviewrelative=(RelativeLayout) findViewById(R.id.gameviewrelative);
		userdatarelative=(RelativeLayout) findViewById(R.id.userdatarelative);
		dongtairelative=(RelativeLayout) findViewById(R.id.dongtairelative);
		guanzhurelative=(RelativeLayout) findViewById(R.id.guanzhurelative);
		fensirelative=(RelativeLayout) findViewById(R.id.fensirelative);
		userdatalinear=(LinearLayout) findViewById(R.id.userdatalinear);
		guanzhuandfensilinear=(LinearLayout) findViewById(R.id.guanzhuandfensilinear);
		userdatatext1=(TextView) findViewById(R.id.userdatatext1);
		userdatatext2=(TextView) findViewById(R.id.userdatatext2);
		userdatatext3=(TextView) findViewById(R.id.userdatatext3);
		userdatatext4=(TextView) findViewById(R.id.userdatatext4);
		diyuan=(MyCircleView) findViewById(R.id.diyuan);
		listView=(XListView) findViewById(R.id.userdatalist);
		guanzhuandfensilist=(ListView) findViewById(R.id.guanzhuandfensilist);
		guanzhu=(TextView) findViewById(R.id.guanzhu);
		botlinear=(ResizeLayout) findViewById(R.id.botlinear);
		dongtaiedit=(EditText) findViewById(R.id.dongtaiedit);
		backText2=(TextView) findViewById(R.id.backText2);//投诉
		send=(Button) findViewById(R.id.send);
		sixin=(TextView) findViewById(R.id.sixin);
		
		mHandler = new Handler();
		
        // Loading spinner, 100×100 px and centred; it stays visible until message 0 hides
        // gameviewrelative.
        GameView gameView = new GameView(this);
        RelativeLayout.LayoutParams Params=new RelativeLayout.LayoutParams(100, 100);
        Params.addRule(RelativeLayout.CENTER_IN_PARENT);
        gameviewrelative.addView(gameView, Params);
		
		//返回上一级
        backButton.setTypeface(iconfont);
        backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				UserDataActivity.this.finish();
			}
		});
        
        backText2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent(UserDataActivity.this,ComplaintActivity.class);
				// These keys stay in bundle afterwards, so later intents built from it, such as
				// the chat one, carry them too.
				bundle.putString("flag", "userid");
				bundle.putString("id", bundle.getString("userid"));
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
        
        // ColorDrawable(0) is fully transparent, so a pressed row shows no highlight.
        listView.setSelector(new ColorDrawable(0));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,int arg2, long arg3) {
				// Position arg2 maps to post arg2-1, so the list's position 0 is not a post row.
				if(dongtaidatas.size()>0){
					Intent intent=new Intent(UserDataActivity.this, DongtaiInfoActivity.class);
					bundle.putString("tweetid", dongtaidatas.get(arg2-1).getDongtaiid());
					bundle.putString("nickname", dongtaidatas.get(arg2-1).getDongtainame());
					bundle.putString("top_count", dongtaidatas.get(arg2-1).getDongtaizan());
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});
        
        guanzhu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The action is picked from the button's current text. The text changes only on
				// success (cases 7 and 9), so after a failure a second tap retries the same
				// action.
				if("关注".equals(guanzhu.getText().toString())){
					new Thread(new Runnable() {
						@Override
						public void run() {
							Map<String,String> map = new HashMap<String,String>();
							map.put(USER_SESS_NAME,USER_SESS_ID);
							map.put("userid",bundle.getString("userid"));
							String returnValue = HttpUtils.submitPostData(map, CacheSetting.gen_url+"sns/relation/follow", "utf-8");
							Log.i("aaa", "guanzhu : "+returnValue);
							if(returnValue!=null){
								try {
									JSONObject jsonObject=new JSONObject(returnValue);
									int code=jsonObject.optInt("code");
									if(code==0){
										handler.sendEmptyMessage(7);
										return;
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							handler.sendEmptyMessage(8);
						}
					}).start();
				}else{
					new Thread(new Runnable() {
						@Override
						public void run() {
							Map<String,String> map = new HashMap<String,String>();
							map.put(USER_SESS_NAME,USER_SESS_ID);
							map.put("userid",bundle.getString("userid"));
							String returnValue = HttpUtils.submitPostData(map, CacheSetting.gen_url+"sns/relation/unfollow", "utf-8");
							Log.i("aaa", "quxiaoguanzhu : "+returnValue);
							if(returnValue!=null){
								try {
									JSONObject jsonObject=new JSONObject(returnValue);
									int code=jsonObject.optInt("code");
									if(code==0){
										handler.sendEmptyMessage(9);
										return;
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							handler.sendEmptyMessage(10);
						}
					}).start();
				}
			}
		});
        
        
        guanzhuandfensilist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,int arg2, long arg3) {
				// Opens the tapped user in a new instance with a fresh bundle and finishes this
				// one, so profiles replace each other instead of stacking. The relation from the
				// list entry decides that page's follow button.
				Intent intent=new Intent(UserDataActivity.this, UserDataActivity.class);
				Bundle bundle=new Bundle();
				if(isguanzhu){
					bundle.putString("userid", guanzhulist.get(arg2).getMap().get("userid"));
					bundle.putString("nickname", guanzhulist.get(arg2).getMap().get("nickname"));
					bundle.putString("photo", guanzhulist.get(arg2).getMap().get("photo"));
					bundle.putString("relation", guanzhulist.get(arg2).getMap().get("relation"));
				}else{
					bundle.putString("userid", fensilist.get(arg2).getMap().get("userid"));
					bundle.putString("nickname", fensilist.get(arg2).getMap().get("nickname"));
					bundle.putString("photo", fensilist.get(arg2).getMap().get("photo"));
					bundle.putString("relation", fensilist.get(arg2).getMap().get("relation"));
				}
				intent.putExtras(bundle);
				startActivity(intent);
				UserDataActivity.this.finish();
			}
		});
        
        dongtairelative.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {	
				userdatalinear.setVisibility(View.VISIBLE);
				guanzhuandfensilinear.setVisibility(View.GONE);
				// Each tab paints itself #7196f0 and the other two the app colour.
				dongtairelative.setBackgroundColor(Color.parseColor("#7196f0"));
				guanzhurelative.setBackgroundColor(getResources().getColor(R.color.appcolor));
				fensirelative.setBackgroundColor(getResources().getColor(R.color.appcolor));
			}
		});
        
        guanzhurelative.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				isguanzhu=true;
				userdatalinear.setVisibility(View.GONE);
				guanzhuandfensilinear.setVisibility(View.VISIBLE);
				// A new adapter is built on each tap, so it shows whatever guanzhulist holds at
				// that moment.
				GuanzhuAndFensiAdapter adapter=new GuanzhuAndFensiAdapter(UserDataActivity.this, guanzhulist, width);
				guanzhuandfensilist.setAdapter(adapter);
				dongtairelative.setBackgroundColor(getResources().getColor(R.color.appcolor));
				guanzhurelative.setBackgroundColor(Color.parseColor("#7196f0"));
				fensirelative.setBackgroundColor(getResources().getColor(R.color.appcolor));
				
			}
		});
        
        fensirelative.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				isguanzhu=false;
				userdatalinear.setVisibility(View.GONE);
				guanzhuandfensilinear.setVisibility(View.VISIBLE);
				GuanzhuAndFensiAdapter adapter=new GuanzhuAndFensiAdapter(UserDataActivity.this, fensilist, width);
				guanzhuandfensilist.setAdapter(adapter);
				dongtairelative.setBackgroundColor(getResources().getColor(R.color.appcolor));
				guanzhurelative.setBackgroundColor(getResources().getColor(R.color.appcolor));
				fensirelative.setBackgroundColor(Color.parseColor("#7196f0"));
			}
		});
        
        sixin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Hands over the whole bundle, which includes userid and, after case 0, nickname,
				// photo and relation.
				Intent intent=new Intent(UserDataActivity.this, ChattingActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
        
        botlinear.setOnResizeListener(new ResizeLayout.OnResizeListener() {
			@Override
			public void OnResize(int l, int t, int r, int b) {
				Log.i("ccc",bottom+"   outoutoutotu  "+b);
				// Hides the reply bar when the layout's bottom edge moves down, and only if more
				// than 400 ms have passed since the previous resize. The first call sets timeleft
				// to now, so its gap is 0 and it never hides the bar. Example: bottom 800, b 1200,
				// previous call 500 ms ago, so the bar hides. Both fields are updated on every
				// call.
				long nowtime=new Date().getTime();
				if(timeleft==0)
					timeleft=nowtime;
				Log.i("ccc", "nowtime : "+(nowtime-timeleft));
				if(bottom<b&&(nowtime-timeleft)>400){
					Log.i("ccc", "ininininin"+(nowtime-timeleft));
					botlinear.setVisibility(View.GONE);
					timeleft=nowtime;
					bottom=b;
				}
				timeleft=nowtime;
				bottom=b;
			}
		});
        
        send.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Whitespace-only input trims to "" and only shows a toast.
				content=dongtaiedit.getText().toString().trim();
				if("".equals(content))
					Toast.makeText(UserDataActivity.this, "请输入内容！", Toast.LENGTH_SHORT).show();
				else{
					botlinear.setVisibility(View.GONE);//隐藏底部，设置成底部不占空间
					imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
					// Resets the stored edge to full screen height, so a later resize only hides
					// the bar if its edge is lower than that.
					bottom=height;
					new Thread(new Runnable() {
						@Override
						public void run() {//发表评论
							try {
								Thread.sleep(100);//延迟0.1秒
								Map<String,String> map = new HashMap<String,String>();
								// replytweetid is set only by case 5, so the reply goes to the
								// post whose comment button was tapped most recently.
								map.put("tweetid",replytweetid);
								map.put("text",content);
								map.put(USER_SESS_NAME,USER_SESS_ID);
								String returnValue = HttpUtils.submitPostData(map, CacheSetting.gen_url+"sns/tweet/reply", "utf-8");
								Log.i("aaa", "huifu : "+returnValue);
								if(returnValue!=null){
									try {
										JSONObject jsonObject=new JSONObject(returnValue);
										int code=jsonObject.optInt("code");
										if(code==0){
											handler.sendEmptyMessage(11);
											return;
										}
									} catch (JSONException e1) {
										e1.printStackTrace();
									}
								}
								handler.sendEmptyMessage(12);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}).start();
				}
			}
		});
        
        //后台加载动态、个人信息、关注和粉丝列表，有数据后再显示页面
        Runnable run=new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(100);
					// Repeats every fetch until the profile and the posts have come back, even
					// empty, or until onDestroy clears thread.
					while(thread){
						// First page of posts: no cursor, unlike case 2, which passes true and the
						// last post's id to sns/tweet/more.
						dongtaidatas=AnalyticJson.getDongtaiData(UserDataActivity.this,false, null,bundle.getString("userid"),"sns/tweet/update",USER_SESS_NAME,USER_SESS_ID);
						personinfo=AnalyticJson.getPersonalData(UserDataActivity.this, bundle.getString("userid"),USER_SESS_NAME,USER_SESS_ID);
						// Page 1 is requested before the inner loop, so the counter starts at 2.
						// Example: pages 1 and 2 return 20 and 5 entries and page 3 is empty, so
						// the list ends with 25 entries and i at 4.
						int i=2;
						List<LinjuData> list=AnalyticJson.getLinjuData(UserDataActivity.this, "1", bundle.getString("userid"), null, "sns/relation/following",USER_SESS_NAME,USER_SESS_ID);
						// Pages are requested from 1 upward until a null or empty page comes back.
						// guanzhulist is cleared before each pass of the outer loop appends its
						// pages, so a repeated pass does not add the same entries again.
						guanzhulist.clear();
						while(list!=null&&list.size()>0){
							for(int j=0;j<list.size();j++)
								guanzhulist.add(list.get(j));
							list=AnalyticJson.getLinjuData(UserDataActivity.this, String.valueOf(i), bundle.getString("userid"), null, "sns/relation/following",USER_SESS_NAME,USER_SESS_ID);
							i++;
						}
						// Same paging for the follower list, with z as its page counter.
						int z=2;
						List<LinjuData> list1=AnalyticJson.getLinjuData(UserDataActivity.this, "1", bundle.getString("userid"), null, "sns/relation/followers",USER_SESS_NAME,USER_SESS_ID);
						fensilist.clear();
						while(list1!=null&&list1.size()>0){
							for(int y=0;y<list1.size();y++)
								fensilist.add(list1.get(y));
							list1=AnalyticJson.getLinjuData(UserDataActivity.this, String.valueOf(z), bundle.getString("userid"), null, "sns/relation/followers",USER_SESS_NAME,USER_SESS_ID);
							z++;
						}
						if(personinfo!=null&&dongtaidatas!=null)
							break;
					}
					// Message 0 is sent only once the profile and posts loaded; if the loop stopped
					// through onDestroy before that, the loading animation stays visible.
					if(personinfo!=null&&dongtaidatas!=null)
						handler.sendEmptyMessage(0);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		};
		new Thread(run).start();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reports the page to the push SDK as active; onPause makes the matching stop call.
		XGPushManager.onActivityStarted(this);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Only getIntent() changes here; bundle was taken in onCreate, so the page keeps showing
		// the profile loaded there.
		setIntent(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		XGPushManager.onActivityStoped(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Ends the initial load loop in onCreate after its current pass.
		thread=false;
	}
		
	/**
	 * Main-thread message hub. The worker threads send result codes 0 and 3 and 7 to 19. Messages
	 * 1 and 2 carry a completion Runnable. Messages 4, 5 and 6 carry a HashMap with tweetid and
	 * position (4 also has ischecked); they come through the handler that case 0 passes to
	 * UserDataAdapter.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
				case 0:
					// A page opened from a scanned card is handed only the userid; the name, photo
					// and relation then come from the profile.
					for(String key : new String[]{"nickname","photo","relation"}){
						if(bundle.getString(key)==null)
							bundle.putString(key, personinfo.get(key));
					}
					gameviewrelative.setVisibility(View.GONE);
					userdatarelative.setVisibility(View.VISIBLE);
					//设置圆形头像--------------------------------------------------------------------------------
					cover_user_photo.setImageResource(R.drawable.defaultpic);//默认头像
					ViewGroup.LayoutParams layoutParams=cover_user_photo.getLayoutParams();
					// Sizes are designed for a 480 px-wide screen and scaled by width/480; at
					// width 1080 the factor is 2.25, so the avatar is 202 px and the ring 213 px.
					layoutParams.width=(int) (((float)width/(float)480)*90);
					layoutParams.height=(int) (((float)width/(float)480)*90);
					cover_user_photo.setLayoutParams(layoutParams);
					// The default picture set above stays until the loader replaces it with the
					// image at the photo path.
					LoadImage(cover_user_photo, bundle.getString("photo"));
					layoutParams=diyuan.getLayoutParams();
					layoutParams.width=(int) (((float)width/(float)480)*95);
					layoutParams.height=(int) (((float)width/(float)480)*95);
					diyuan.setLayoutParams(layoutParams);
					userdatatext1.setText(bundle.getString("nickname"));
					userdatatext2.setText(personinfo.get("tweet_count"));
					userdatatext3.setText(personinfo.get("following_count"));
					userdatatext4.setText(personinfo.get("followers_count"));
					// USERID is the signed-in viewer, not the profile owner; the adapter also gets
					// this handler to send messages 4 to 6.
					adapter=new UserDataAdapter(UserDataActivity.this,dongtaidatas,width,USERID,handler);
					listView.setAdapter(adapter);
					// This activity is the pull listener, so pulls call onRefresh and onLoadMore.
					listView.setPullLoadEnable(true);
					listView.setXListViewListener(UserDataActivity.this);
					Log.i("ccc", "relation : "+bundle.getString("relation"));
					// A relation of "1" or "3" shows the unfollow label; any other value, or none,
					// shows follow.
					if("1".equals(bundle.getString("relation"))||"3".equals(bundle.getString("relation")))
						guanzhu.setText("取消关注");
					else
						guanzhu.setText("关注");
					break;
				case 1: //刷新
					final Runnable done=(Runnable) msg.obj;
					Runnable runnable1=new Runnable() {
						@Override
						public void run() {
							try {
								Thread.sleep(100);
								ArrayList<DongtaiData> linjuDatas1=AnalyticJson.getDongtaiData(UserDataActivity.this,false, null,bundle.getString("userid"),"sns/tweet/update",USER_SESS_NAME,USER_SESS_ID);
								// A null or empty fetch keeps the old posts, so a failed refresh
								// does not clear the list.
								if(linjuDatas1!=null&&linjuDatas1.size()>0)
									dongtaidatas=linjuDatas1;
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							if(done!=null)
								mHandler.post(done);
						}
					};
					new Thread(runnable1).start();
					break;
				case 2: //加载
					final Runnable done2=(Runnable) msg.obj;
					Runnable runnable2=new Runnable() {
						@Override
						public void run() {
							try {
								Thread.sleep(100);
								// Needs more than one loaded post; with 0 or 1, message 3 reports
								// everything loaded and no request is made.
								if(dongtaidatas!=null&&dongtaidatas.size()>1){
									final ArrayList<DongtaiData> linjuDatas2=AnalyticJson.getDongtaiData(UserDataActivity.this,true, dongtaidatas.get(dongtaidatas.size()-1).getDongtaiid(),bundle.getString("userid"),"sns/tweet/more",USER_SESS_NAME,USER_SESS_ID);
									if(linjuDatas2!=null&&linjuDatas2.size()>0)
										handler.post(new Runnable() {
											@Override
											public void run() {
												for(int i=0;i<linjuDatas2.size();i++)
													dongtaidatas.add(linjuDatas2.get(i));
											}
										});
									else
										handler.sendEmptyMessage(3);
								}
								else
									handler.sendEmptyMessage(3);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							// Posted after the rows, so onLoadMore's redraw shows them.
							if(done2!=null)
								handler.post(done2);
						}
					};
					new Thread(runnable2).start();
					break;
				case 3: //全部加载完 
					Toast.makeText(UserDataActivity.this, "数据已全部加载！", Toast.LENGTH_SHORT).show();
					break;
				case 4: //点赞
					HashMap<String,String> zaninfo=(HashMap<String, String>) msg.obj;
					tweetid=zaninfo.get("tweetid");
					position=zaninfo.get("position");
					// "0" sends a like (sns/tweet/top) and any other value withdraws it
					// (sns/tweet/untop).
					if("0".equals(zaninfo.get("ischecked"))){
						new Thread(new Runnable() {
							@Override
							public void run() {
								Map<String,String> map = new HashMap<String,String>();
								map.put("tweetid",zaninfo.get("tweetid"));
								map.put(USER_SESS_NAME,USER_SESS_ID);
								String returnValue = HttpUtils.submitPostData(map, CacheSetting.gen_url+"sns/tweet/top", "utf-8");
								Log.i("aaa", "zan : "+returnValue);
								if(returnValue!=null){
									try {
										JSONObject jsonObject=new JSONObject(returnValue);
										int code=jsonObject.optInt("code");
										if(code==0){
											handler.sendEmptyMessage(13);
											return;
										}else if(code==500){
											handler.sendEmptyMessage(14);
											return;
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
								handler.sendEmptyMessage(15);
							}
						}).start();
					}else{
						new Thread(new Runnable() {
							@Override
							public void run() {
								Map<String,String> map = new HashMap<String,String>();
								map.put("tweetid",zaninfo.get("tweetid"));
								map.put(USER_SESS_NAME,USER_SESS_ID);
								String returnValue = HttpUtils.submitPostData(map, CacheSetting.gen_url+"sns/tweet/untop", "utf-8");
								Log.i("aaa", "quxiaozan : "+returnValue);
								if(returnValue!=null){
									try {
										JSONObject jsonObject=new JSONObject(returnValue);
										int code=jsonObject.optInt("code");
										if(code==0){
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
					break;
				case 5: //点击评论
					HashMap<String,String> pinglun=(HashMap<String, String>) msg.obj;
					tweetid=pinglun.get("tweetid");
					// Copied because likes and deletes later overwrite tweetid, while the reply
					// target should stay the post picked here.
					replytweetid=tweetid;
					position=pinglun.get("position");
					botlinear.setVisibility(View.VISIBLE);
					dongtaiedit.requestFocus();//获取焦点
					// SHOW_FORCED toggles the keyboard open for the edit field that was just
					// focused.
					imm.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);//弹出键盘
					break;
				case 6: //删除动态
					final HashMap<String,String> delete=(HashMap<String, String>) msg.obj;
					// These are stored for the shared fields, but the delete thread reads the id
					// and index from its own map.
					tweetid=delete.get("tweetid");
					position=delete.get("position");
					// The positive button is labelled cancel and has no listener, so it only
					// closes the dialog; the negative button, labelled confirm, runs the delete.
					new AlertDialog.Builder(UserDataActivity.this)
					.setTitle("提示")
					.setMessage("是否确认删除该动态？")
					.setPositiveButton("取消",null)
					.setNegativeButton("确认", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							new Thread(new Runnable() {
								@Override
								public void run() {
									Map<String,String> map = new HashMap<String,String>();
									map.put("tweetid",delete.get("tweetid"));
									map.put(USER_SESS_NAME,USER_SESS_ID);
									String returnValue = HttpUtils.submitPostData(map, CacheSetting.gen_url+"sns/tweet/del", "utf-8");
									Log.i("aaa", "delete : "+returnValue);
									if(returnValue!=null){
										try {
											JSONObject jsonObject=new JSONObject(returnValue);
											int code=jsonObject.optInt("code");
											if(code==0){
												// The row index comes from the map handed to case 6;
												// the row is removed on the main thread, and case 18
												// then refreshes the adapter and lowers the shown
												// post count by one.
												final int dong=Integer.valueOf(delete.get("position"));
												handler.post(new Runnable() {
													@Override
													public void run() {
														dongtaidatas.remove(dong);
													}
												});
												handler.sendEmptyMessage(18);
												return;
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
									handler.sendEmptyMessage(19);
								}
							}).start();
						}
					}).show();
					break;
				case 7:
					guanzhu.setText("取消关注");
					Toast.makeText(UserDataActivity.this, "关注成功！", Toast.LENGTH_SHORT).show();
					break;
				case 8:
					Toast.makeText(UserDataActivity.this, "关注失败！", Toast.LENGTH_SHORT).show();
					break;
				case 9:
					guanzhu.setText("关注");
					Toast.makeText(UserDataActivity.this, "取消关注成功！", Toast.LENGTH_SHORT).show();
					break;
				case 10:
					Toast.makeText(UserDataActivity.this, "取消关注失败！", Toast.LENGTH_SHORT).show();
					break;
				case 11:
					Toast.makeText(UserDataActivity.this, "评论成功！", Toast.LENGTH_SHORT).show();
					// Counts are kept as strings, so they are parsed, raised by one and stored
					// back; "4" becomes "5".
					dongtaidatas.get(Integer.valueOf(position)).setDongtaireply(String.valueOf(Integer.valueOf(dongtaidatas.get(Integer.valueOf(position)).getDongtaireply())+1));
					adapter.notifyDataSetChanged();
					break;
				case 12:
					Toast.makeText(UserDataActivity.this, "评论失败，请检查网络！", Toast.LENGTH_SHORT).show();
					break;
				case 13:
					Toast.makeText(UserDataActivity.this, "点赞成功！", Toast.LENGTH_SHORT).show();
					dongtaidatas.get(Integer.valueOf(position)).setIszan("1");
					// Marks the row liked and raises its like count; "7" becomes "8".
					dongtaidatas.get(Integer.valueOf(position)).setDongtaizan(String.valueOf(Integer.valueOf(dongtaidatas.get(Integer.valueOf(position)).getDongtaizan())+1));
					adapter.notifyDataSetChanged();
					break;
				case 14:
					Toast.makeText(UserDataActivity.this, "已点赞！", Toast.LENGTH_SHORT).show();
					break;
				case 15:
					Toast.makeText(UserDataActivity.this, "点赞失败，请检查网络！", Toast.LENGTH_SHORT).show();
					break;
				case 16:
					Toast.makeText(UserDataActivity.this, "取消赞成功！", Toast.LENGTH_SHORT).show();
					dongtaidatas.get(Integer.valueOf(position)).setIszan("0");
					// Reverse of case 13: clears the liked mark and lowers the count by one.
					dongtaidatas.get(Integer.valueOf(position)).setDongtaizan(String.valueOf(Integer.valueOf(dongtaidatas.get(Integer.valueOf(position)).getDongtaizan())-1));
					adapter.notifyDataSetChanged();
					break;
				case 17:
					Toast.makeText(UserDataActivity.this, "取消赞失败，请检查网络！", Toast.LENGTH_SHORT).show();
					break;
				case 18:
					adapter.refresh(dongtaidatas);
					// The shown post count is parsed from the label and lowered by one; "12"
					// becomes "11".
					userdatatext2.setText(String.valueOf(Integer.valueOf(userdatatext2.getText().toString())-1));
					Toast.makeText(UserDataActivity.this, "删除动态成功！", Toast.LENGTH_SHORT).show();
					break;
				case 19:
					Toast.makeText(UserDataActivity.this, "删除动态失败！", Toast.LENGTH_SHORT).show();
					break;
			}
		}
	};
	
	/**
	 * Starts an AsyncTaskImageLoad1 for path on img, then blocks the calling thread, which here is
	 * the main thread, for 50 ms.
	 */
	private void LoadImage(CircularImage img, String path) {
        AsyncTaskImageLoad1 async = new AsyncTaskImageLoad1(img);
        async.execute(path);
        SystemClock.sleep(50);
    }
	
	/**
	 * Ends both the refresh and load-more indicators; both completion runnables call it.
	 */
	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
	}

	@Override
	public void onRefresh() {
		// The fetch runs on its own thread and posts this runnable back when it has ended, so the
		// adapter is rebuilt from its result.
		handler.sendMessage(handler.obtainMessage(1, new Runnable() {
			@Override
			public void run() {
				// Rebuilt from dongtaidatas, which case 1 replaced only if the fetch returned
				// posts.
				adapter=new UserDataAdapter(UserDataActivity.this,dongtaidatas,width,USERID,handler);
				listView.setAdapter(adapter);
				onLoad();
			}
		}));
	}

	@Override
	public void onLoadMore() {
		// Like refresh, posted back by the page fetch of message 2 when it has ended.
		handler.sendMessage(handler.obtainMessage(2, new Runnable() {
			@Override
			public void run() {
				// Runs after case 2's append, so the refresh includes the new page.
				adapter.refresh(dongtaidatas);
				onLoad();
			}
		}));
	}
}
