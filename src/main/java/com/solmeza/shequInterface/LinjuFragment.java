/*
 * Shows the user's friends or neighbors in a pull-to-refresh list, with following and follower
 * counts that open a detail screen. onCreateView reads the session from shared preferences and
 * starts a thread that fetches the personal data, page 1 of both lists and page 1 of following and
 * followers, then sends message 0 so the handler fills the views on its looper. Pull-down and
 * pull-up send messages 1 and 2 carrying a completion runnable; the handler starts a fetch thread,
 * and the runnable is posted back to update the adapter and stop the list's indicators. The
 * isneighbor flag, set at construction and by the broadcast receiver, selects which list, page
 * counter and adapter are used.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.zhlc.R;
import com.solmeza.data.LinjuData;
import com.solmeza.util.AnalyticJson;
import com.solmeza.util.GameView;
import com.solmeza.view.LinjuAdapter;
import com.solmeza.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The framework recreates fragments through the empty constructor, which leaves context, host
 * handler, sizes, type and isneighbor unset; onCreateView only falls back for the context, using
 * getActivity.
 */
@SuppressLint("ValidFragment")
public class LinjuFragment extends Fragment implements XListView.IXListViewListener{

	private Context mContext;
	private XListView listView;
	private LinjuAdapter adapter1, adapter2;
	private boolean thread = true;
	private String USERID,USER_SESS_NAME,USER_SESS_ID,type;
	/**
	 * Next page to request for each list: the initial load fetches page 1 and moves both to 2, a
	 * successful load-more adds 1, and a refresh resets the active one to 2.
	 */
	private int friendpage=1, neighborpage=1;
	private int code = -222;
	/**
	 * Filled by the initial load; message 0 reads following_count and followers_count from it.
	 */
	private HashMap<String, String> personinfo;
	private List<LinjuData> friendlist = new ArrayList<LinjuData>();
	private List<LinjuData> neightborlist = new ArrayList<LinjuData>();
	LinearLayout.LayoutParams FFParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
			LinearLayout.LayoutParams.MATCH_PARENT);
	LinearLayout.LayoutParams FWParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	LinearLayout.LayoutParams WWParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	/**
	 * Filled once by the initial load with page 1 only; being static, they are shared by every
	 * instance and outlive this fragment.
	 */
	public static List<LinjuData> guanzhulist, fensilist;//关注和粉丝用户列表
	/**
	 * mHandler only posts completion runnables; mainhandler comes from the constructor and
	 * receives message 6 when a load-more gets no further page.
	 */
	private Handler mHandler, mainhandler;
	private int height, width;
	private Typeface iconfont;
	private LinjuReciver linjureceiver;
	private RelativeLayout gameviewrelative, guanzhurelative, fensirelative;
	private LinearLayout linjulinear;
	private TextView linjutext1, linjutext2, linjutext3, linjutext4;
	/**
	 * False shows friends, true neighbors; it decides the list, adapter and page counter used by
	 * every click, refresh and load.
	 */
	private boolean isneighbor = false;

	public LinjuFragment() {
	}

	//构造方法
	@SuppressLint("ValidFragment")
	public LinjuFragment(Context mContext, Handler mainhandler, int width, int height, 
			String type, boolean isneighbor) {
		super();
		this.mContext = mContext;
		this.width = width;
		this.height = height;
		this.mainhandler = mainhandler;
		this.type = type;
		this.isneighbor = isneighbor;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Null when the framework built the fragment through the empty constructor.
		if (mContext == null) {
			mContext = getActivity();
		}
		View mView = inflater.inflate(R.layout.linju, null);//获取布局控件
		iconfont = Typeface.createFromAsset(mContext.getAssets(), "iconfont/iconfont.ttf");
		SharedPreferences share = mContext.getSharedPreferences("ZTX", Context.MODE_PRIVATE);
		USERID = share.getString("userid", null);
		USER_SESS_NAME = share.getString("sess_name", null);
		// The session id is stored under a key equal to the stored session name, so it takes two
		// reads.
		USER_SESS_ID = share.getString(USER_SESS_NAME, null);
		gameviewrelative = (RelativeLayout) mView.findViewById(R.id.gameviewrelative);
		guanzhurelative = (RelativeLayout) mView.findViewById(R.id.guanzhurelative);
		fensirelative = (RelativeLayout) mView.findViewById(R.id.fensirelative);
		linjulinear = (LinearLayout) mView.findViewById(R.id.linjulinear);
		linjutext1 = (TextView) mView.findViewById(R.id.linjutext1);
		linjutext2 = (TextView) mView.findViewById(R.id.linjutext2);
		linjutext3 = (TextView) mView.findViewById(R.id.linjutext3);
		linjutext4 = (TextView) mView.findViewById(R.id.linjutext4);
		listView = (XListView) mView.findViewById(R.id.linjulist);
		GameView gameview = new GameView(mContext);
		RelativeLayout.LayoutParams linparams = new RelativeLayout.LayoutParams(100, 100);//设置控件的宽高
		linparams.addRule(RelativeLayout.CENTER_IN_PARENT);
		// The 100 by 100 view sits centred in gameviewrelative, which stays visible until message
		// 0 hides it and shows linjulinear.
		gameviewrelative.addView(gameview, linparams);
		mHandler = new Handler();//执行异步任务的Handler
		listView.setSelector(new ColorDrawable(Color.TRANSPARENT));//去掉点击事件ListView背景
		if (linjureceiver != null) {
			mContext.unregisterReceiver(linjureceiver);
		}
		linjureceiver = new LinjuReciver();
		IntentFilter upfilter = new IntentFilter();
		upfilter.addAction("com.solmeza.linju");
		// Registered against mContext each time the view is created; the previous one is
		// unregistered first and the last one in onDestroy.
		mContext.registerReceiver(linjureceiver, upfilter);
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(100);
					// All fetches run in sequence on this thread; views are touched only after
					// message 0 arrives, once every list is assigned.
					personinfo = AnalyticJson.getPersonalData(mContext, USERID, 
							USER_SESS_NAME, USER_SESS_ID);
					friendlist = AnalyticJson.getLinjuData(mContext, 
							String.valueOf(friendpage), null, type, "sns/relation/friends", 
							USER_SESS_NAME, USER_SESS_ID);
					neightborlist = AnalyticJson.getLinjuData(mContext, 
							String.valueOf(neighborpage), null, type, 
							"sns/relation/neighbor", USER_SESS_NAME, USER_SESS_ID);
					guanzhulist = AnalyticJson.getLinjuData(mContext, 
							"1", null, null, "sns/relation/following", 
							USER_SESS_NAME, USER_SESS_ID);
					fensilist = AnalyticJson.getLinjuData(mContext, 
							"1", null, null, "sns/relation/followers", 
							USER_SESS_NAME, USER_SESS_ID);
					friendpage ++;
					neighborpage ++;
					handler.sendEmptyMessage(0);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		};
		new Thread(runnable).start();
		return mView;
	}
	@Override
	public void onStop() {
		super.onStop();
		thread = false;
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		mContext.unregisterReceiver(linjureceiver);
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Both counts open the same activity; only the type extra, guanzhu or fensi, tells it
		// which relation to show.
		guanzhurelative.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext, GuanzhuAndFensiActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("type", "guanzhu");
				intent.putExtras(bundle);
				mContext.startActivity(intent);//页面跳转
			}
		});
		fensirelative.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext, GuanzhuAndFensiActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("type", "fensi");
				intent.putExtras(bundle);
				mContext.startActivity(intent);//页面跳转
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Position 0 is not a data row, so position n maps to entry n-1 of the active
				// list: tapping position 3 opens entry 2.
				if (arg2>0) {
					Intent intent = new Intent(mContext, UserDataActivity.class);
					Bundle bundle = new Bundle();
					if (!isneighbor) {
						bundle.putString("userid", friendlist.get(arg2-1).getMap().get("userid"));
						bundle.putString("nickname", friendlist.get(arg2-1).getMap().get("nickname"));
						bundle.putString("photo", friendlist.get(arg2-1).getMap().get("photo"));
						bundle.putString("relation", friendlist.get(arg2-1).getMap().get("relation"));
					}else {
						bundle.putString("userid", neightborlist.get(arg2-1).getMap().get("userid"));
						bundle.putString("nickname", neightborlist.get(arg2-1).getMap().get("nickname"));
						bundle.putString("photo", neightborlist.get(arg2-1).getMap().get("photo"));
						bundle.putString("relation", neightborlist.get(arg2-1).getMap().get("relation"));
					}
					intent.putExtras(bundle);
					mContext.startActivity(intent);//页面跳转
				}
			}
		});
		super.onActivityCreated(savedInstanceState);
	}
	/**
	 * 设置完成刷新、加载的方法
	 */
	private void onLoad() {
		// Stops both the pull-down and pull-up indicators, whichever one was active.
		listView.stopRefresh();
		listView.stopLoadMore();
	}
	/**
	 * 下拉刷新当前列表
	 */
	@Override
	public void onRefresh() {
		// The background fetch started by message 1 posts this runnable back when it is done.
		handler.sendMessage(handler.obtainMessage(1, new Runnable() {
			@Override
			public void run() {
				// A new adapter is built because message 1 may have replaced the list object, and
				// the old adapter would keep showing the previous list.
				if (!isneighbor) {
					adapter1 = new LinjuAdapter(mContext, friendlist, width);
					listView.setAdapter(adapter1);
				}else {
					adapter2 = new LinjuAdapter(mContext, neightborlist, width);
					listView.setAdapter(adapter2);
				}
				onLoad();
			}
		}));
	}
	/**
	 * 上拉加载更多列表
	 */
	@Override
	public void onLoadMore() {
		// As in onRefresh, posted back by the page fetch of message 2 when it is done.
		handler.sendMessage(handler.obtainMessage(2, new Runnable() {
			@Override
			public void run() {
				if (!isneighbor) {
					// The active adapter exists here because load-more is enabled only by message
					// 0, which creates it, and the receiver creates the other one on a switch.
					adapter1.refresh(friendlist);
				}else {
					adapter2.refresh(neightborlist);
				}
				onLoad();
			}
		}));
	}
	/**
	 * Created with the fragment, so it runs on the looper of the thread that built it; background
	 * threads send message 0 and post list appends to it.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				gameviewrelative.setVisibility(View.GONE);
				linjulinear.setVisibility(View.VISIBLE);
				linjutext1.setTypeface(iconfont);
				linjutext3.setTypeface(iconfont);
				try {
					// If personinfo is null the get throws and the catch shows 0 for both counts;
					// a missing key shows 0 through the ternary.
					linjutext2.setText("我的关注："+(personinfo.get("following_count") != null ? personinfo.get("following_count") : "0"));
					linjutext4.setText("我的粉丝："+(personinfo.get("followers_count") != null ? personinfo.get("followers_count") : "0"));
				} catch (Exception e) {
					linjutext2.setText("我的关注："+0);
					linjutext4.setText("我的粉丝："+0);
				}
				if (!isneighbor) {
					adapter1 = new LinjuAdapter(mContext, friendlist, width);
					listView.setAdapter(adapter1);
				} else {
					adapter2 = new LinjuAdapter(mContext, neightborlist, width);
					listView.setAdapter(adapter2);
				}
				// Load-more and the listener are enabled only now, so no refresh or load can start
				// before the first data is in place.
				listView.setPullLoadEnable(true);
				listView.setXListViewListener(LinjuFragment.this);
				break;
			case 1:// 重新读取第一页数据
				// The completion runnable built in onRefresh arrives as the message object.
				final Runnable done1 = (Runnable) msg.obj;
				Runnable runnable1 = new Runnable() {
					@Override
					public void run() {
						try {
							Thread.sleep(100);
							List<LinjuData> list = new ArrayList<LinjuData>();
							if (!isneighbor) {
								list = AnalyticJson.getLinjuData(mContext, "1", 
										null, type, "sns/relation/friends", USER_SESS_NAME, USER_SESS_ID);
								// A null or empty first page keeps the old list and counter, but
								// done1 still runs so the indicator stops.
								if(list != null && list.size() > 0){
									// Page 1 was just fetched, so the next load-more requests
									// page 2, as after the initial load.
									friendpage =2;
									friendlist = list;
								}
							}else {
								list = AnalyticJson.getLinjuData(mContext, "1", 
										null, type, "sns/relation/neighbor", USER_SESS_NAME, USER_SESS_ID);
								if(list != null && list.size() > 0){
									neighborpage = 2;
									neightborlist = list;
								}
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						// Reached even when the sleep is interrupted, so the refresh indicator is
						// stopped in that case too.
						if (done1 != null) {
							mHandler.post(done1);
						}
					}
				};
				new Thread(runnable1).start();
				break;
			case 2:// 读取下一页数据，没有更多时通知主界面
				final Runnable done2 = (Runnable) msg.obj;
				Runnable runnable2 = new Runnable() {
					@Override
					public void run() {
						try {
							Thread.sleep(100);
							List<LinjuData> list = new ArrayList<LinjuData>();
							if (!isneighbor) {
								list = AnalyticJson.getLinjuData(mContext, 
										String.valueOf(friendpage), null, type, 
										"sns/relation/friends", USER_SESS_NAME, USER_SESS_ID);
								if(list != null && list.size() > 0){
									friendpage ++;
									// Items are appended on the UI thread to the same list object the
									// adapter was given, so the later refresh call in onLoadMore shows them.
									final List<LinjuData> more = list;
									handler.post(new Runnable() {
										public void run() {
											for (int i = 0; i < more.size(); i++) {
												friendlist.add(more.get(i));
											}
										}
									});
								}else{
									// Nothing is appended and the counter stays, so the next pull
									// asks for the same page again: after pages 1 and 2 loaded, an
									// empty page 3 leaves friendpage at 3.
									mainhandler.sendEmptyMessage(6);
								}
							}else {
								list = AnalyticJson.getLinjuData(mContext, 
										String.valueOf(neighborpage), null, type, 
										"sns/relation/neighbor", USER_SESS_NAME, USER_SESS_ID);
								if(list != null && list.size() > 0){
									neighborpage ++;
									final List<LinjuData> more = list;
									handler.post(new Runnable() {
										public void run() {
											for (int i = 0; i < more.size(); i++) {
												neightborlist.add(more.get(i));
											}
										}
									});
								} else {
									mainhandler.sendEmptyMessage(6);
								}
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						// Posted after the append; when handler and mHandler share the UI looper,
						// the append is queued first, so the refresh in onLoadMore sees the new
						// items.
						if (done2 != null) {
							mHandler.post(done2);
						}
					}
				};
				new Thread(runnable2).start();
				break;
			}
		};
	};
	//接收切换好友列表和邻居列表的广播
	private class LinjuReciver extends BroadcastReceiver{
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			// Reads isneighbor from the broadcast extras; nothing is fetched, so the switch shows
			// the pages already loaded for that list.
			isneighbor = arg1.getExtras().getBoolean("isneighbor");
			if (!isneighbor) {
				adapter1 = new LinjuAdapter(mContext, friendlist, width);
				listView.setAdapter(adapter1);
			} else {
				adapter2 = new LinjuAdapter(mContext, neightborlist, width);
				listView.setAdapter(adapter2);
			}
		}
	}
}
