/*
 * Shows a forum list: a 100×100 GameView sits centred in gameviewrelative until a worker thread
 * has filled the static topdatas (pinned posts) and tiebadatas (latest posts), and handler message
 * 0 then swaps in the list view. Message 0 also builds one row per pinned post and sets an adapter
 * over tiebadatas. Pull-to-refresh sends message 1 and pull-up sends message 2. Each starts a
 * thread that fetches from the network, posts list changes back through handler, and has the
 * adapter rebuilt or refreshed afterwards. A broadcast receiver repeats the first load. Because
 * both lists are static, every instance of the fragment shares them.
 */
package com.solmeza.shequInterface;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.zhlc.R;
import com.solmeza.data.TiebaData;
import com.solmeza.util.AnalyticJson;
import com.solmeza.util.GameView;
import com.solmeza.view.TiebaAdapter;
import com.solmeza.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("ValidFragment")
public class LuntanFragment extends Fragment implements XListView.IXListViewListener{
	
	/**
	 * Shared by every instance; each map is read only for its "title" key, and the whole list is
	 * replaced by each full load on a worker thread.
	 */
	public static ArrayList<HashMap<String, String>> topdatas;
	/**
	 * Replaced by a full load, cleared and refilled by refresh, and appended to by load-more; the
	 * "postid" of its last element is the cursor for the next page.
	 */
	public static ArrayList<TiebaData> tiebadatas;
	private RelativeLayout gameviewrelative,tiebarelative;
	private LinearLayout toplinearlayout;
	private XListView listView;
	private TextView menu;
	private Typeface iconfont;
	private Context mContext;
	private int width,height;
	private TiebaAdapter adapter;
	private boolean thread = true,ismenu = false;
	LinearLayout.LayoutParams FFParams = new LinearLayout.LayoutParams(-1, -1);
	/**
	 * -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so this is full width and wrapped height.
	 */
	LinearLayout.LayoutParams FWParams= new LinearLayout.LayoutParams(-1, -2);
	LinearLayout.LayoutParams WWParams = new LinearLayout.LayoutParams(-2, -2);
	private String USERID,USER_SESS_NAME,USER_SESS_ID;
	private Handler mainhandler;
	/**
	 * A no-argument Handler binds to the looper of the thread that constructs the fragment.
	 * Messages are 0 to show loaded data, 1 to refresh, 2 to load more and 3 to rebuild the
	 * adapter.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				gameviewrelative.setVisibility(View.GONE);
				tiebarelative.setVisibility(View.VISIBLE);
				if(topdatas!=null){
					// drop rows from an earlier load before adding the current pinned posts
					toplinearlayout.removeAllViews();
					for(int i=0;i<topdatas.size();i++){
						LinearLayout linearlayout = new LinearLayout(mContext);
						linearlayout.setOrientation(LinearLayout.HORIZONTAL);
						linearlayout.setPadding(10, 10, 10, 10);
						linearlayout.setLayoutParams(FWParams);
						TextView istop = new TextView(mContext);
						istop.setBackgroundResource(R.drawable.bianjikuang6);
						istop.setText("置顶");
						istop.setTextSize(16);
						istop.setTextColor(mContext.getResources().getColor(R.color.appcolor));
						istop.setGravity(Gravity.CENTER);
						// Sizes are scaled from a 480-pixel-wide design: at width 720 the badge is
						// 60×1.5 = 90 by 32×1.5 = 48 px. With width 0 it would be 0 by 0.
						istop.setLayoutParams(new LinearLayout.LayoutParams((int)(60*(width/480f)), (int)(32*(width/480f))));
						linearlayout.addView(istop);
						
						TextView title = new TextView(mContext);
						title.setText(topdatas.get(i).get("title"));
						title.setTextSize(18);
						title.setTextColor(Color.BLACK);
						title.setLayoutParams(FWParams);
						title.setPadding(10, 0, 0, 0);
						linearlayout.addView(title);
						
						// Row height scales the same way, for example 50×(720/480) = 75 px.
						toplinearlayout.addView(linearlayout, new ViewGroup.LayoutParams(
								ViewGroup.LayoutParams.MATCH_PARENT, (int) (50 * (width / 480f))));
					}
				}
				menu.setTypeface(iconfont);
				// A new adapter is built on every load and receives handler so it can send
				// messages to this switch.
				adapter = new TiebaAdapter(mContext,handler,tiebadatas, width);
				listView.setAdapter(adapter);
				listView.setPullLoadEnable(true);
				listView.setXListViewListener(LuntanFragment.this);
				break;
			case 1:
				Runnable fuxinrefresh = new Runnable(){
	            	@Override
	        		public void run() {
	        			try {
	        				// The worker waits 100 ms before fetching.
	        				Thread.sleep(100);
	        				final ArrayList<TiebaData> datas = AnalyticJson.getTiebaData(mContext, false,null,false,null,null, "sns/forum/update",USER_SESS_NAME,USER_SESS_ID);
	        				// An empty or failed refresh leaves the current list untouched rather
	        				// than clearing it. The list is refilled on the UI thread.
	        				if(datas!=null&&datas.size()>0){
	        					// The refill is posted before message 3 is sent, and both go
	        					// through the same queue in order, so the list is refilled before
	        					// message 3 rebuilds the adapter from it.
	        					handler.post(new Runnable() {
	        						public void run() {
	        							if(tiebadatas==null){
	        								tiebadatas = new ArrayList<TiebaData>();
	        							}
	        							tiebadatas.clear();
	        							for(int i=0;i<datas.size();i++){
	        								tiebadatas.add(datas.get(i));
	        							}
	        						}
	        					});
	        					handler.sendEmptyMessage(3);
	        				}
	        			} catch (InterruptedException e) {
	        				e.printStackTrace();
	        			}
	        		}
	            };
	            new Thread(fuxinrefresh).start();
				break;
			case 2:
				// The Runnable from onLoadMore; it is posted once the fetch thread ends.
				final Runnable done = (Runnable) msg.obj;
				Runnable fuxinmore = new Runnable(){
	            	@Override
	        		public void run() {
	        			try {
	        				Thread.sleep(100);
	        				// Load-more needs at least two items. With zero or one item it skips
	        				// the fetch and sends 6 to mainhandler instead.
	        				if(tiebadatas!=null&&tiebadatas.size()>1){
	        					// The cursor is the last item's postid; with 20 items, element 19
	        					// supplies it.
	        					final ArrayList<TiebaData> datas = AnalyticJson.getTiebaData(mContext, true,tiebadatas.get(tiebadatas.size()-1).getMap().get("postid"),false,null,null, "sns/forum/more",USER_SESS_NAME,USER_SESS_ID);
	        					if(datas!=null&&datas.size()>0){
		        					// New rows are appended on the UI thread, then
		        					// onLoadMore's runnable pushes the list into the adapter.
		        					handler.post(new Runnable() {
		        						public void run() {
		        							for(int i=0;i<datas.size();i++){
		        								tiebadatas.add(datas.get(i));
		        							}
		        						}
		        					});
		        				}else{
		        					mainhandler.sendEmptyMessage(6);
		        				}
	        				}else{
	        					mainhandler.sendEmptyMessage(6);
	        				}
	        			} catch (InterruptedException e) {
	        				e.printStackTrace();
	        			}
	        			// done is posted even when nothing was fetched or the sleep was
	        			// interrupted, so the load-more indicator still stops.
	        			if(done!=null){
	        				mHandler.post(done);
	        			}
	        		}
	            };
	            new Thread(fuxinmore).start();
				break;
			case 3:
				// Rebuilds the adapter over the list that the earlier posted runnable refilled.
				adapter = new TiebaAdapter(mContext,handler,tiebadatas, width);
				listView.setAdapter(adapter);
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Leaves mContext, mainhandler and width unset; width stays 0, so every width/480f size in
	 * message 0 works out to 0.
	 */
	public LuntanFragment(){
	}
	
	/**
	 * Only this constructor sets mContext, width and mainhandler; the empty constructor leaves
	 * them null or zero, and onCreateView then takes mContext from the host activity.
	 */
	public LuntanFragment(Context mContext,Handler mainhandler,int width, int height) {
		this.mContext = mContext;
		this.width = width;
		this.height = height;
		this.mainhandler = mainhandler;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
		// Inflated with no parent; the fragment manager attaches the returned view.
		View mView = inflater.inflate(R.layout.tieba, null);
		if(mContext==null){
			mContext = getActivity();
		}
		iconfont = Typeface.createFromAsset(mContext.getAssets(), "iconfont/iconfont.ttf" );
		SharedPreferences settings = mContext.getSharedPreferences("ZTX",
				Activity.MODE_PRIVATE);
		USERID = settings.getString("userid", null);
		USER_SESS_NAME = settings.getString("sess_name", null);
		// The session id is stored under a key equal to the stored session name, so both values
		// must come from the same prefs file.
		USER_SESS_ID = settings.getString(USER_SESS_NAME, null);
		gameviewrelative = (RelativeLayout)mView.findViewById(R.id.gameviewrelative);
		tiebarelative = (RelativeLayout)mView.findViewById(R.id.tiebarelative);
		toplinearlayout = (LinearLayout)mView.findViewById(R.id.toplinearlayout);
		listView = (XListView)mView.findViewById(R.id.tiebalist);
		menu = (TextView)mView.findViewById(R.id.menu);
		GameView gameview = new GameView(mContext);
		RelativeLayout.LayoutParams gameparaml=new RelativeLayout.LayoutParams(100,100);
		gameparaml.addRule(RelativeLayout.CENTER_IN_PARENT);
		gameviewrelative.addView(gameview, gameparaml);
		
		// Created here, so onRefresh, onLoadMore's callback and message 2's done run through this
		// handler.
		mHandler = new Handler();
		listView.setSelector(new ColorDrawable(0));
		
		if(tiezireceiver!=null){
			mContext.unregisterReceiver(tiezireceiver);
		}
		tiezireceiver = new TieziReciver();
		IntentFilter tiezifilter = new IntentFilter();
		tiezifilter.addAction("com.solmeza.tiezi");
		// Registered on every onCreateView; an earlier receiver is unregistered first, and the
		// last one is unregistered in onDestroy.
		mContext.registerReceiver(tiezireceiver, tiezifilter);
		
		// First load: pinned posts, then latest posts, then message 0 on the handler thread.
		Runnable mainrunnable = new Runnable() {
			
			@Override
			public void run() {
				try {
					Thread.sleep(100);
					//加载置顶的话题
					topdatas = AnalyticJson.getTopTiebaData(mContext, USER_SESS_NAME,USER_SESS_ID);
					tiebadatas = AnalyticJson.getTiebaData(mContext, false,null,false,null,null,"sns/forum/latest",USER_SESS_NAME,USER_SESS_ID);
					handler.sendEmptyMessage(0);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		};
		new Thread(mainrunnable).start();
		
		return mView;
	}
	@Override
	public void onStop() {
		super.onStop();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver registered most recently by onCreateView.
		mContext.unregisterReceiver(tiezireceiver);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// The menu icon opens FatieziActivity.
		menu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mContext.startActivity(new Intent(mContext, FatieziActivity.class));
			}
		});
		
		
		listView
		.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The list index is position minus one, so the row at position 1 opens
						// tiebadatas[0].
						if(tiebadatas.size()>0){
							Intent intent = new Intent();
							intent.setClass(mContext, TiebaInfoActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("postid",tiebadatas.get(position-1).getMap().get("postid"));
							intent.putExtras(bundle);
							mContext.startActivity(intent);
						}
					}
				});
		
		super.onActivityCreated(savedInstanceState);
	}
	
	/** 线程调度 */
	private Handler mHandler;
	
	/**
	 * 停止刷新、加载更多
	 */
	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
	}
	/** 下拉刷新 */
	@Override
	public void onRefresh() {
		// The indicators stop after a fixed 2000 ms, whether or not the refresh fetch has
		// finished.
		handler.sendEmptyMessage(1);
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				onLoad();
			}
		}, 2000);
	}
	/** 上拉加载更多 */
	@Override
	public void onLoadMore() {
		// Posted back by the load-more fetch of message 2 when it has ended.
		handler.sendMessage(handler.obtainMessage(2, new Runnable() {
			@Override
			public void run() {
				// Hands the shared static list, with the pages added by message 2, to the existing
				// adapter.
				adapter.refresh(tiebadatas);
				onLoad();
			}
		}));
	}
	
	//接收更新
	private TieziReciver tiezireceiver;
	private class TieziReciver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// A "com.solmeza.tiezi" broadcast reloads both pinned and latest posts, the same way the
			// first load does.
			Runnable mainrunnable = new Runnable() {
				@Override
				public void run() {
					try {
						Thread.sleep(100);
						topdatas = AnalyticJson.getTopTiebaData(mContext, USER_SESS_NAME,USER_SESS_ID);
						tiebadatas = AnalyticJson.getTiebaData(mContext, false,null,false,null,null,"sns/forum/latest",USER_SESS_NAME,USER_SESS_ID);
						// Message 0 clears the old pinned rows and builds a new adapter, so a
						// repeated load does not duplicate rows.
						handler.sendEmptyMessage(0);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			};
			new Thread(mainrunnable).start();
		}
		
	}
}
