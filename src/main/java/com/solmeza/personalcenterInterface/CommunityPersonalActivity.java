/*
 * Shows the signed-in user's community profile page and loads its data in the background. onCreate
 * reads the user id and session from the "ZTX" preferences and wires the three tabs and the menu
 * rows so that each opens PersonalInfoActivity1 with a "personalid" string. It then starts a
 * worker thread that fetches the profile map and posts message 0 to the handler, which fills the
 * header and menu on the main thread. The same thread then replaces the public static lists of
 * posts, following, followers, events and forum posts, so the last load from any instance is what
 * those lists hold.
 */
package com.solmeza.personalcenterInterface;

import android.app.Activity;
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
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.example.zhlc.R;
import com.tencent.android.tpush.XGPushManager;
import com.solmeza.data.DongtaiData;
import com.solmeza.data.HuodongData;
import com.solmeza.data.LinjuData;
import com.solmeza.data.TiebaData;
import com.solmeza.util.AnalyticJson;
import com.solmeza.util.GameView;
import com.solmeza.view.AsyncTaskImageLoad1;
import com.solmeza.view.CircularImage;
import com.solmeza.view.GerenzhongxinAdapter;
import com.solmeza.view.MyCircleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/************************************
 * 社区————  个人中心
 *
 */
public class CommunityPersonalActivity extends Activity{
	/**
	 * Loaded from the bundled icon font asset in onCreate and applied only to the back button.
	 */
	private Typeface iconfont;
	private TextView backText1,backButton;
	/**
	 * Screen size in pixels read once in onCreate; width scales the avatar and its ring in the
	 * handler.
	 */
	private int width,height;
	
	private RelativeLayout gameviewrelative,personalrelative,dongtairelative,tiezirelative,haoyourelative;
	private ScrollView scrollview;
	private ListView personallist;
	
	private CircularImage cover_user_photo;
	private TextView personaltext1,personaltext2,personaltext3,personaltext4;
	private MyCircleView diyuan;
	private boolean thread=true;
	private int code=-222;
	
	/**
	 * Static, so they outlive this activity; the worker thread replaces each list with a new
	 * reference rather than filling the existing one.
	 */
	public static List<LinjuData> guanzhulist=new ArrayList<LinjuData>(),fensilist=new ArrayList<LinjuData>();
	private ArrayList<DongtaiData> dongtaidatas1=new ArrayList<DongtaiData>();
	public static ArrayList<DongtaiData> dongtaidatas=new ArrayList<DongtaiData>();
	public static ArrayList<HuodongData> huodongdatas=new ArrayList<HuodongData>();
	public static ArrayList<TiebaData> tiebadatas=new ArrayList<TiebaData>();
	public static ArrayList<LinjuData> friendlist=new ArrayList<LinjuData>();
	/**
	 * Written on the worker thread and read in handler case 0; the message is sent only after this
	 * assignment, so the handler sees the loaded map.
	 */
	private HashMap<String,String> personinfo;
	
	/**
	 * USER_SESS_ID is looked up in two steps: the stored session name is itself the preference key
	 * under which the session id is kept.
	 */
	private String USERID,USERNAME,USER_SESS_NAME,USER_SESS_ID;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    super.setContentView(R.layout.personal);
	    DisplayMetrics dm = new DisplayMetrics();  
		getWindowManager().getDefaultDisplay().getMetrics(dm);  
		width = dm.widthPixels;  
		height = dm.heightPixels; 
		iconfont=Typeface.createFromAsset(getAssets(), "iconfont/iconfont.ttf");
		SharedPreferences preferences=getSharedPreferences("ZTX", MODE_PRIVATE);
		USERID=preferences.getString("userid", null);
		USERNAME=preferences.getString("username", null);
		USER_SESS_NAME=preferences.getString("sess_name", null);
		USER_SESS_ID=preferences.getString(USER_SESS_NAME, null);
		
		
		backText1=(TextView) findViewById(R.id.backText1);
		backButton=(TextView) findViewById(R.id.backButton);
		
		gameviewrelative=(RelativeLayout) findViewById(R.id.gameviewrelative);
		personalrelative=(RelativeLayout) findViewById(R.id.personalrelative);
		dongtairelative=(RelativeLayout) findViewById(R.id.dongtairelative);
		tiezirelative=(RelativeLayout) findViewById(R.id.tiezirelative);
		haoyourelative=(RelativeLayout) findViewById(R.id.haoyourelative);
		scrollview=(ScrollView) findViewById(R.id.scrollview);
		
		cover_user_photo=(CircularImage) findViewById(R.id.cover_user_photo);
		personaltext1=(TextView) findViewById(R.id.personaltext1);
		personaltext2=(TextView) findViewById(R.id.personaltext2);
		personaltext3=(TextView) findViewById(R.id.personaltext3);
		personaltext4=(TextView) findViewById(R.id.personaltext4);
		personallist=(ListView) findViewById(R.id.personallist);
		diyuan=(MyCircleView) findViewById(R.id.diyuan);
		GameView gameView=new GameView(this);
		// A fixed 100 by 100 pixel view centred in its container, shown until handler case 0 hides
		// the container.
		RelativeLayout.LayoutParams gameviewparams=new RelativeLayout.LayoutParams(100, 100);
		gameviewparams.addRule(RelativeLayout.CENTER_IN_PARENT);
		gameviewrelative.addView(gameView,gameviewparams);
		
		// A colour of 0 is fully transparent, so pressed rows show no highlight.
		personallist.setSelector(new ColorDrawable(0));
		backButton.setTypeface(iconfont);
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CommunityPersonalActivity.this.finish();
			}
		});
		backText1.setText("我");
		personallist.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The row position becomes the id, so row order in getResourse decides its
				// meaning: the second row, "我的粉丝", sends "1", the same id as the haoyou tab.
				Log.i("ccc", "arg2 : "+position);
				Intent intent=new Intent(CommunityPersonalActivity.this,PersonalInfoActivity1.class);
				Bundle bundle=new Bundle();
				bundle.putString("personalid", String.valueOf(position));
				intent.putExtras(bundle);
				startActivity(intent);
			}});
		dongtairelative.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				dongtairelative.setBackgroundColor(Color.parseColor("#7196f0"));
				tiezirelative.setBackgroundResource(R.color.appcolor);
				haoyourelative.setBackgroundResource(R.color.appcolor);
				Intent intent=new Intent(CommunityPersonalActivity.this,PersonalInfoActivity1.class);
				Bundle bundle=new Bundle();
				// The dongtai, tiezi and haoyou tabs pass the fixed ids "2", "3" and "1", and the
				// tapped tab is highlighted while the other two are reset to the app color.
				bundle.putString("personalid", "2");
				intent.putExtras(bundle);
				startActivity(intent);
			}});
		tiezirelative.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				dongtairelative.setBackgroundResource(R.color.appcolor);
				tiezirelative.setBackgroundColor(Color.parseColor("#7196f0"));
				haoyourelative.setBackgroundResource(R.color.appcolor);
				Intent intent=new Intent(CommunityPersonalActivity.this,PersonalInfoActivity1.class);
				Bundle bundle=new Bundle();
				bundle.putString("personalid", "3");
				intent.putExtras(bundle);
				startActivity(intent);
			}});
		haoyourelative.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				dongtairelative.setBackgroundResource(R.color.appcolor);
				tiezirelative.setBackgroundResource(R.color.appcolor);
				haoyourelative.setBackgroundColor(Color.parseColor("#7196f0"));
				Intent intent=new Intent(CommunityPersonalActivity.this,PersonalInfoActivity1.class);
				Bundle bundle=new Bundle();
				bundle.putString("personalid", "1");
				intent.putExtras(bundle);
				startActivity(intent);
			}});
		Runnable runnable=new Runnable(){

			@Override
			public void run() {
				try {
					// If the thread is interrupted during this pause, the catch below ends it and
					// nothing is loaded.
					Thread.sleep(100);
					personinfo=AnalyticJson.getPersonalData(CommunityPersonalActivity.this, USERID, USER_SESS_NAME, USER_SESS_ID);
					// Sent before the remaining requests, so the header and menu appear without
					// waiting for the lists below.
					handler.sendEmptyMessage(0);
					dongtaidatas=AnalyticJson.getDongtaiData(CommunityPersonalActivity.this,false,null,USERID,"sns/tweet/update",USER_SESS_NAME,USER_SESS_ID);
					guanzhulist=AnalyticJson.getLinjuData(CommunityPersonalActivity.this,"1", USERID, null, "sns/relation/following", USER_SESS_NAME, USER_SESS_ID);
					fensilist=AnalyticJson.getLinjuData(CommunityPersonalActivity.this,"1", USERID, null, "sns/relation/followers", USER_SESS_NAME, USER_SESS_ID);
					// My events are the ones I launched followed by the ones I attend, and my posts are
					// my own, as PersonalInfoActivity1's refresh asks for them.
					ArrayList<HuodongData> attended=AnalyticJson.getHuodongData(CommunityPersonalActivity.this, false, null,null,true,"1", "sns/event/myattend", USER_SESS_NAME, USER_SESS_ID);
					huodongdatas=AnalyticJson.getHuodongData(CommunityPersonalActivity.this, false, null,null,true,"1", "sns/event/mylaunch", USER_SESS_NAME, USER_SESS_ID);
					// If either request returns null, the attended events are not added; a null
					// launch result leaves huodongdatas null.
					if(huodongdatas!=null&&attended!=null){
						huodongdatas.addAll(attended);
					}
					tiebadatas=AnalyticJson.getTiebaData(CommunityPersonalActivity.this, false, null, true,"1", USERID, "sns/forum/userposts", USER_SESS_NAME, USER_SESS_ID);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}};
		new Thread(runnable).start();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reports the activity to the push SDK; paired with onActivityStoped in onPause.
		XGPushManager.onActivityStarted(this);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so later getIntent calls return the newest one.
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
		thread =false;
	}

	/**
	 * Created during field initialisation on the main thread, so handleMessage runs on the UI
	 * thread; only what == 0 is handled and other codes are ignored.
	 */
	private Handler handler=new Handler()
	 {
		 @Override
		 public void handleMessage(Message msg)
		 {
			 super.handleMessage(msg);
			 int method=msg.what;
			 switch(method)
			 {
			 case 0:
				 // Swaps the loading container for the profile section once profile data has
				 // arrived.
				 gameviewrelative.setVisibility(View.GONE);
			     personalrelative.setVisibility(View.VISIBLE);
			     cover_user_photo.setImageResource(R.drawable.defaultpic);
			     ViewGroup.LayoutParams lParams=cover_user_photo.getLayoutParams();
				 // Sizes scale from a 480-pixel-wide reference: on a 720-pixel screen the photo is
				 // 720/480*90 = 135 and the ring below 720/480*95 = 142 (142.5 truncated), keeping
				 // the ring slightly larger.
				 lParams.width=(int) (width/480f*90);
				 lParams.height=(int) (width/480f*90);
				 cover_user_photo.setLayoutParams(lParams);
				 // The default picture set above stays until the asynchronous load replaces it.
				 LoadImage(cover_user_photo, personinfo.get("photo"));
				 lParams=diyuan.getLayoutParams();
				 lParams.width=(int) (width/480f*95);
				 lParams.height=(int) (width/480f*95);
				 diyuan.setLayoutParams(lParams);
				 // Falls back to the username saved at login when the profile has no nickname.
				 if(personinfo.get("nickname")!=null)
				    personaltext1.setText(personinfo.get("nickname"));
				 else
					personaltext1.setText(USERNAME);
			     // Counts are shown as returned; a missing key gives null, which a TextView
			     // displays as empty.
			     personaltext2.setText(personinfo.get("tweet_count"));
			     personaltext3.setText(personinfo.get("following_count"));
			     personaltext4.setText(personinfo.get("followers_count"));
			     GerenzhongxinAdapter adapter=new GerenzhongxinAdapter(CommunityPersonalActivity.this, getResourse());
				 personallist.setAdapter(adapter);
				 // The list sits inside a ScrollView, so it is given the full height of its rows
				 // to show all six without scrolling itself; the scroll then returns to the top.
				 setListViewHeightBasedOnChildren(personallist);
				 scrollview.smoothScrollTo(0, 0);
				 break;
			 }
		 }};
	/**
	 * 加载图片
	 */
	private void LoadImage(CircularImage img,String path)
	{
		// A new task per call, since an AsyncTask can execute only once.
		AsyncTaskImageLoad1 async=new AsyncTaskImageLoad1(img);
		async.execute(path);
	}
	LinearLayout.LayoutParams FFParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.FILL_PARENT,
			LinearLayout.LayoutParams.FILL_PARENT);
		LinearLayout.LayoutParams FWParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.FILL_PARENT,
			LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams WWParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT,
			LinearLayout.LayoutParams.WRAP_CONTENT);
		
	/**
	 * 获取个人中心界面所需的资源
	 * @return
	 */
	private ArrayList<HashMap<String,String>> getResourse()
	{
		// Six rows, each a map with the single key "personaltext"; their order fixes the position
		// ids sent by the list's click listener.
		ArrayList<HashMap<String,String>> list=new ArrayList<HashMap<String,String>>();
		HashMap<String,String> map=new HashMap<String,String>();
		map.put("personaltext", "我的关注");
		list.add(map);
		HashMap<String,String> map1=new HashMap<String,String>();
		map1.put("personaltext", "我的粉丝");
		list.add(map1);
		HashMap<String,String> map2=new HashMap<String,String>();
		map2.put("personaltext","我的动态");
		list.add(map2);
		HashMap<String,String> map3=new HashMap<String,String>();
		map3.put("personaltext","我的帖子");
		list.add(map3);
		HashMap<String,String> map4=new HashMap<String,String>();
		map4.put("personaltext","我的聊天");
		list.add(map4);
		HashMap<String,String> map5=new HashMap<String,String>();
		map5.put("personaltext","我的活动");
		list.add(map5);
		return list;
	}
	
	/**
	 * 设置listview高度
	 * @param listView
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {  
        // Without an adapter there are no rows to measure, so the height is left unchanged.
        ListAdapter listAdapter = listView.getAdapter();   
        if (listAdapter == null) {  
            // pre-condition  
            return;  
        }  
      
        int totalHeight = 0;  
        int len=listAdapter.getCount();
        for (int i = 0; i < len; i++) { // listAdapter.getCount() 返回数据项的数目  
            View listItem = listAdapter.getView(i, null, listView);  
            // Measuring with 0 for both specs means UNSPECIFIED, so each row reports its natural
            // height regardless of width.
            listItem.measure(0, 0); // 计算子项View 的宽高  
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度  
        }  
      
        ViewGroup.LayoutParams params = listView.getLayoutParams();  
        // Dividers sit only between rows, hence count minus one: six rows of 60 pixels with a
        // 1-pixel divider give 360 + 5 = 365.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));  
        // listView.getDividerHeight()获取子项间分隔符占用的高度  
        // params.height最后得到整个ListView完整显示需要的高度  
        listView.setLayoutParams(params);  
    }  
}
