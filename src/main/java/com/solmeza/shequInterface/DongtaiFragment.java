/*
 * Shows a community post feed with pull-to-refresh, paging, like and unlike, reply and delete,
 * fetching all data on background threads. The fetch threads hand their results to `handler` as
 * message codes, and `handler` updates the list on the main thread. The adapter is built with
 * `handler`, and codes 3 to 5 take a row's HashMap and start network requests whose results come
 * back as codes 6 to 10. The static `dongtaidatas` list is the single backing store that every
 * code edits before the adapter is rebuilt or notified. `onCreateView` must run first: it
 * registers the receiver and starts the first load, and code 0 then attaches the adapter and the
 * refresh listener.
 */
package com.solmeza.shequInterface;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.zhlc.R;
import com.solmeza.data.CacheSetting;
import com.solmeza.data.DongtaiData;
import com.solmeza.util.AnalyticJson;
import com.solmeza.util.GameView;
import com.solmeza.util.HttpUtils;
import com.solmeza.view.DongtaiAdapter;
import com.solmeza.view.ResizeLayout;
import com.solmeza.view.XListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

//社区  动态模块
@SuppressLint("ValidFragment")
public class DongtaiFragment extends Fragment implements XListView.IXListViewListener{
	private RelativeLayout dongtairelative;
	private RelativeLayout gameviewrelative;
	private int width;
	private int height;
	private TextView menu;
	private Context mContext;
	private Typeface iconfont;
	/**
	 * Static, so it is shared by every instance of this fragment; it is replaced on each
	 * first-page load and edited in place by codes 6 to 11.
	 */
	public static ArrayList<DongtaiData> dongtaidatas;
	private DongtaiAdapter adapter;
	private String type;

	private String USERID;
	private String USER_SESS_NAME;
	private String USER_SESS_ID;

	private ResizeLayout botlinear;
	private EditText dongtaiedit;
	private InputMethodManager imm;

	private XListView listView;

	private Handler mHandler;
	/**
	 * Holds the latest page fetched by code 2; null or empty means nothing is appended.
	 */
	private ArrayList<DongtaiData> datas;
	private Button send;
	private String content;
	private static String tweetid;
	/**
	 * Time in ms of the previous resize callback; 0 means no resize has been seen yet.
	 */
	private long timeleft;
	/**
	 * The last recorded bottom edge of the input bar layout; it starts at `height` and is reset to
	 * `height` after a reply is sent.
	 */
	private int bottom;
	/**
	 * Row index kept as a string and parsed with Integer.valueOf by codes 6 to 8.
	 */
	private static String position;
	/**
	 * Set by code 4 and read when the reply is sent, so they name the row whose reply box was
	 * opened.
	 */
	private String replytweetid;
	private String replyposition;
	private boolean thread = true;
	private Handler mainhandler;

	private boolean ismenu = false;
	private View xian;
	
	private DongtaiReciver dongtaireceiver;

	/**
	 * With this constructor `mContext` is null and width and height stay 0 until `onCreateView`
	 * falls back to the activity.
	 */
	public DongtaiFragment() {
		super();
	}

	public DongtaiFragment(Context context,Handler mainhandler, int width ,int height,String type) {
		super();
		this.mContext = context;
		this.width = width;
		this.height = height;
		this.mainhandler = mainhandler;
		this.type = type;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Covers the empty constructor, where no context was passed in.
		if (mContext == null) {
			mContext = getActivity();
		}
		View mView = inflater.inflate(R.layout.dongtai, null);
		iconfont = Typeface.createFromAsset(getActivity().getAssets(), "iconfont/iconfont.ttf");
		bottom = height;

		imm=(InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Mode 0 is private mode; the session id is stored under a key equal to the session name
		// and is later sent as that same name/value pair in every POST.
		SharedPreferences preferences = mContext.getSharedPreferences("ZTX",0);
		USERID = preferences.getString("userid",null);//用户id
		USER_SESS_NAME = preferences.getString("sess_name", null);
		USER_SESS_ID = preferences.getString(USER_SESS_NAME, null);

		menu = (TextView) mView.findViewById(R.id.menu);
		botlinear = (ResizeLayout) mView.findViewById(R.id.botlinear);
		dongtaiedit = (EditText) mView.findViewById(R.id.dongtaiedit);
		send = (Button) mView.findViewById(R.id.send);
		listView = (XListView) mView.findViewById(R.id.dongtailist);
		mHandler = new Handler();		
		dongtairelative = (RelativeLayout) mView.findViewById(R.id.dongtairelative);
		gameviewrelative = (RelativeLayout) mView.findViewById(R.id.gameviewrelative);
		
		// A 100x100 placeholder is centred in its own layout and stays visible until code 0 hides
		// that layout and shows the list.
		GameView gameView = new GameView(mContext);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(100, 100);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		gameviewrelative.addView(gameView, layoutParams);
		
		// A transparent selector, so tapped rows get no highlight.
		listView.setSelector(new ColorDrawable(0));
		
		// Registering only while the field is null keeps a second `onCreateView` from adding a
		// duplicate receiver; `onDestroy` removes it.
		if (dongtaireceiver == null) {
			dongtaireceiver = new DongtaiReciver();
			IntentFilter initFilter = new IntentFilter();
			initFilter.addAction("com.solmeza.dongtai");
			mContext.registerReceiver(dongtaireceiver, initFilter);
		}
		
		//数据在子线程加载，再通过handler接收，否则界面卡顿
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(100);
					 // The static list is assigned here and code 0 reads the field, so the message
					 // object itself is not used.
					 dongtaidatas = AnalyticJson.getDongtaiData(mContext, false, null, type, "sns/tweet/update", USER_SESS_NAME, USER_SESS_ID);
					 handler.sendMessage(handler.obtainMessage(0, dongtaidatas));
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		};
		new Thread(runnable).start();
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		menu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext,FadongtaiActivity.class);
				mContext.startActivity(intent);
			}
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The click position is shifted down by one before indexing, so row position 1
				// opens entry 0.
				if(dongtaidatas.size()>0){
					Intent intent = new Intent(mContext, DongtaiInfoActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("userid", dongtaidatas.get(arg2-1).getDongtaiuserid());
					bundle.putString("tweetid", dongtaidatas.get(arg2-1).getDongtaiid());
					bundle.putString("nickname", dongtaidatas.get(arg2-1).getDongtainame());
					bundle.putString("top_count", dongtaidatas.get(arg2-1).getDongtaizan());
					intent.putExtras(bundle);
					mContext.startActivity(intent);
				}
			}
		});
		
		botlinear.setOnResizeListener(new ResizeLayout.OnResizeListener() {
			@Override
			public void OnResize(int l, int t, int r, int b) {
				// The input bar is hidden only when its bottom edge moves further down than the
				// last recorded value and more than 400 ms have passed since the previous resize.
				// For example, bottom 900, b 1600 and 500 ms elapsed hide it. On the first call
				// `timeleft` is set to now, so the gap is 0 and nothing is hidden.
				Log.i("ccc", bottom+"   outoutoutotu  "+b);
				Date date = new Date();
				long nowtime = date.getTime();

				if(timeleft == 0){
					timeleft = nowtime;
				}
				Log.i("ccc", "nowtime : "+(nowtime-timeleft));
				if (bottom < b && (nowtime-timeleft) > 400) {
					Log.i("ccc", "ininininin"+(nowtime-timeleft));
					botlinear.setVisibility(View.GONE);
					menu.setVisibility(View.VISIBLE);
					timeleft = nowtime;
					bottom = b;

					// The "show" broadcast on com.solmeza.hintradio pairs with the "hint"
					// broadcast sent by code 4 when the bar opens.
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("type", "show");
					intent.putExtras(bundle);
					intent.setAction("com.solmeza.hintradio");
					mContext.sendBroadcast(intent);
				}
				// Recorded on every call, so the 400 ms gap is measured from the latest resize,
				// not from the last hide.
				timeleft = nowtime;
				bottom = b;
			}
		});

		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				content = dongtaiedit.getText().toString().trim();
				// Trimming first means input made only of spaces counts as empty and just sends 16
				// to `mainhandler`.
				if ("".equals(content)) {
					mainhandler.sendEmptyMessage(16);
				} else {
					botlinear.setVisibility(View.GONE);
					menu.setVisibility(View.VISIBLE);
					// toggleSoftInput flips the keyboard state, which closes the keyboard that
					// code 4 opened.
					imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
					// Resets the reference edge so the next resize comparison starts from the full
					// height.
					bottom = height;

					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("type", "show");
					intent.putExtras(bundle);
					intent.setAction("com.solmeza.hintradio");
					mContext.sendBroadcast(intent);
					
					new Thread(new Runnable() {
						@Override
						public void run() {
							String url = "";
							Map<String, String> params = new HashMap<String, String>();
							url = CacheSetting.gen_url + "sns/tweet/reply";
							// replytweetid is set only by case 4, so it holds the tweet whose
							// reply box was opened.
							params.put("tweetid", replytweetid);
							params.put("text", content);
							params.put(USER_SESS_NAME, USER_SESS_ID);
							String returnValue = HttpUtils.submitPostData(params, url, "utf-8");
							Log.i("aaa", "huifu : "+returnValue);
							// A null reply, a nonzero code and a JSON parse error all lead to
							// message 10, the failure notice.
							if(returnValue == null){
								handler.sendEmptyMessage(10);
								return;
							}
							try {
								JSONObject jObject = new JSONObject(returnValue);
								int code = jObject.optInt("code");
								if(code == 0){
									handler.sendEmptyMessage(9);
								}else{
									handler.sendEmptyMessage(10);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								handler.sendEmptyMessage(10);
							}

						}
					}).start();

				}
			}
		});
	}
	@Override
	public void onStop() {
		super.onStop();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in `onCreateView`; an unregistered receiver makes this call
		// throw, so the two must stay matched.
		mContext.unregisterReceiver(dongtaireceiver);
	}
	
	@Override
	public void onResume() {
		super.onResume();


	}

	/**
	 * Created on the main thread, so every code runs there and may touch views and the shared
	 * list.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
			// Runs for the first load and for each broadcast reload; it builds a new adapter
			// around the static list and only then enables paging and the refresh callbacks.
			case 0:
				gameviewrelative.setVisibility(View.GONE);
				dongtairelative.setVisibility(View.VISIBLE);
				 menu.setTypeface(iconfont);
				 adapter = new DongtaiAdapter(mContext, dongtaidatas, width,USERID,handler);
				 listView.setAdapter(adapter);
				 listView.setPullLoadEnable(true);
				 listView.setXListViewListener(DongtaiFragment.this);
				break;
				//下拉刷新
			case 1:
				Runnable runnable = new Runnable() {
					@Override
					public void run() {
						try {
							Thread.sleep(100);
							ArrayList<DongtaiData> datas = AnalyticJson.getDongtaiData(mContext, false, null, type, "sns/tweet/update", USER_SESS_NAME, USER_SESS_ID);
							// A null or empty result sends nothing, so the current list stays on
							// screen.
							if(datas != null && datas.size()>0){
								// The shared list is cleared and refilled by message 11 on the
								// main thread, which then reattaches the adapter.
								handler.sendMessage(handler.obtainMessage(11, datas));
							
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
						}

					}
				};
				new Thread(runnable).start();
				break;
				//加载更多
			case 2:
				// The callback from `onLoadMore`; it is posted through `mHandler` whether or not
				// the fetch found rows.
				final Runnable done = (Runnable) msg.obj;
				Runnable runnable2 = new Runnable() {
					@Override
					public void run() {
						try {
							Thread.sleep(100);
							// datas is a field read by onLoadMore's runnable, posted back below
							// when the fetch ends; resetting it first keeps an old page from
							// being appended again.
							datas =null;
							// More rows are requested only when the list has at least two entries,
							// using the id of the last entry as the cursor; with 10 entries that
							// is entry 9's id. Otherwise `mainhandler` gets 6.
							if(dongtaidatas!=null && dongtaidatas.size()>1){
								datas = AnalyticJson.getDongtaiData(mContext, true, dongtaidatas.get(dongtaidatas.size() - 1).getDongtaiid(), type, "sns/tweet/more", USER_SESS_NAME, USER_SESS_ID);	
								if(datas == null || datas.size()<=0){
									mainhandler.sendEmptyMessage(6);
								}
								
							}else{
								mainhandler.sendEmptyMessage(6);
							}
						
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						if(done != null){
							mHandler.post(done);
						}
					}
				};
				new Thread(runnable2).start();
				break;
				//点赞
			case 3:
				final HashMap<String, String> zaninfo = (HashMap<String, String>) msg.obj;
				tweetid = zaninfo.get("tweetid");
				// position is static and read back by codes 6-8 once the request returns, so
				// overlapping actions on different rows update whichever row was set last.
				position = zaninfo.get("position");
				// The string "0" in ischecked sends the like request to sns/tweet/top; any other
				// value, null included, sends the unlike request to sns/tweet/untop.
				if("0".equals(zaninfo.get("ischecked"))){
					new Thread(new Runnable() {			
						@Override
						public void run() {
							String url = "";
							Map<String, String> params = new HashMap<String, String>();
							url = CacheSetting.gen_url + "sns/tweet/top";
							params.put("tweetid", zaninfo.get("tweetid"));
							params.put(USER_SESS_NAME, USER_SESS_ID);
							String returnValue = HttpUtils.submitPostData(params, url, "utf-8");
							Log.i("aaa", "zan : "+returnValue);
							if(returnValue != null){
								try {
									JSONObject jObject = new JSONObject(returnValue);
									int code = jObject.optInt("code");
									if(code == 0){
										handler.sendEmptyMessage(7);
									}else if(code == 500){
										mainhandler.sendEmptyMessage(10);
									}else{
										mainhandler.sendEmptyMessage(11);
									}
								} catch (JSONException e) {
									e.printStackTrace();
									mainhandler.sendEmptyMessage(11);
								}
							}else{
								mainhandler.sendEmptyMessage(11);
							}
						}
					}).start();
				}else{
					new Thread(new Runnable() {			
						@Override
						public void run() {
							String url = "";
							Map<String, String> params = new HashMap<String, String>();
							url = CacheSetting.gen_url + "sns/tweet/untop";
							params.put("tweetid", zaninfo.get("tweetid"));
							params.put(USER_SESS_NAME, USER_SESS_ID);
							String returnValue = HttpUtils.submitPostData(params, url, "utf-8");
							Log.i("aaa", "quxiaozan : "+returnValue);
							if(returnValue != null){
								try {
									JSONObject jObject = new JSONObject(returnValue);
									int code = jObject.optInt("code");
									if(code == 0){
										handler.sendEmptyMessage(8);
									}else{
										mainhandler.sendEmptyMessage(13);
									}
								} catch (JSONException e) {
									e.printStackTrace();
									mainhandler.sendEmptyMessage(13);
								}
							}else{
								mainhandler.sendEmptyMessage(13);
							}		
						}
					}).start();
				}
				break;
				//评论
			case 4:
				final HashMap<String, String> pinglun = (HashMap<String, String>) msg.obj;
				replytweetid = pinglun.get("tweetid");
				replyposition = pinglun.get("position");
				botlinear.setVisibility(View.VISIBLE);
				dongtaiedit.requestFocus();
				menu.setVisibility(View.GONE);

				// Opens the keyboard for the reply box; sending or the resize listener closes it
				// again.
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

				Intent intent1 = new Intent();
				Bundle bundle1 = new Bundle();
				bundle1.putString("type", "hint");
				intent1.putExtras(bundle1);
				intent1.setAction("com.solmeza.hintradio");
				mContext.sendBroadcast(intent1);
				break;
				//删除动态		
			case 5:
				final HashMap<String, String> delete = (HashMap<String, String>) msg.obj;
				tweetid = delete.get("tweetid");
				position = delete.get("position");

				// The button labelled 取消 is the positive button and has no action, while the 确认
				// label is on the negative button, which runs the delete.
				new AlertDialog.Builder(mContext)
				.setTitle("提示")
				.setMessage("是否确认删除该动态？（删除动态-1积分）")
				.setPositiveButton("取消", null)
				.setNegativeButton("确认", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						new Thread(new Runnable() {			
							@Override
							public void run() {
								String url = "";
								Map<String, String> params = new HashMap<String, String>();
								url = CacheSetting.gen_url + "sns/tweet/del";
								params.put("tweetid", delete.get("tweetid"));
								params.put(USER_SESS_NAME, USER_SESS_ID);
								String returnValue = HttpUtils.submitPostData(params, url, "utf-8");
								Log.i("aaa", "delete : "+returnValue);
								if(returnValue != null){
									try {
										JSONObject jObject = new JSONObject(returnValue);
										int code = jObject.optInt("code");
										if(code == 0){
											handler.sendEmptyMessage(6);
										}else{
											mainhandler.sendEmptyMessage(18);
										}									
									} catch (JSONException e) {
										e.printStackTrace();
										mainhandler.sendEmptyMessage(18);
									}
								}else{
									mainhandler.sendEmptyMessage(18);
								}		
							}
						}).start();

					}
				}).show();
				break;
			// Sent only after a delete succeeds; it removes the row at the static `position`,
			// rebuilds the adapter and scrolls back to that index so the view stays near the
			// deleted row.
			case 6:
				int dong1 = Integer.valueOf(position);
				dongtaidatas.remove(dong1);
				adapter = new DongtaiAdapter(mContext, dongtaidatas, width,USERID,handler);
				listView.setAdapter(adapter);
				listView.setSelection(dong1);

				mainhandler.sendEmptyMessage(17);
				break;
			// A successful like marks the row as liked and adds one to its count string, so "12"
			// becomes "13"; the count must parse as an integer.
			case 7:
				mainhandler.sendEmptyMessage(9);
				dongtaidatas.get(Integer.valueOf(position)).setIszan("1");
				dongtaidatas.get(Integer.valueOf(position)).setDongtaizan(String.valueOf((Integer.valueOf(dongtaidatas.get(Integer.valueOf(position)).getDongtaizan())+1)));
				adapter.notifyDataSetChanged();
				break;
			// The unlike mirror of code 7: it marks the row as not liked and takes one off the
			// count, so "13" becomes "12".
			case 8:
				mainhandler.sendEmptyMessage(12);
				dongtaidatas.get(Integer.valueOf(position)).setIszan("0");
				dongtaidatas.get(Integer.valueOf(position)).setDongtaizan(String.valueOf((Integer.valueOf(dongtaidatas.get(Integer.valueOf(position)).getDongtaizan())-1)));
				adapter.notifyDataSetChanged();
				break;
			// Adds one to the reply count of the row saved by code 4, not the row held in
			// `position`.
			case 9:
				mainhandler.sendEmptyMessage(14);
				dongtaidatas.get(Integer.valueOf(replyposition)).setDongtaireply(String.valueOf((Integer.valueOf(dongtaidatas.get(Integer.valueOf(replyposition)).getDongtaireply())+1)));
				adapter.notifyDataSetChanged();
				break;
			case 10:
				mainhandler.sendEmptyMessage(15);

				break;
			// Clears and refills the existing list object rather than replacing it, so the static
			// reference stays the same while the adapter is rebuilt.
			case 11:
				ArrayList<DongtaiData> newdatas = (ArrayList<DongtaiData>) msg.obj;
				if(dongtaidatas == null){
					dongtaidatas = new ArrayList<DongtaiData>();
				}
				dongtaidatas.clear();
				dongtaidatas.addAll(newdatas);
				adapter = new DongtaiAdapter(mContext, dongtaidatas, width,USERID,handler);
				listView.setAdapter(adapter);
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Ends both pull indicators; it is called by the refresh timer and by the load-more callback.
	 */
	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
	}

	@Override
	public void onRefresh() {
		handler.sendEmptyMessage(1);
// The refresh indicator stops after a fixed 2000 ms, whether or not the refresh fetch of code 1
// has finished.
mHandler.postDelayed(new Runnable() {			
	@Override
	public void run() {
		onLoad();
	}
}, 2000);
	}

	@Override
	public void onLoadMore() {
		// The callback travels as the message object of code 2 and runs on the main thread through
		// `mHandler` once the fetch thread ends.
		handler.sendMessage(handler.obtainMessage(2, new Runnable() {
			@Override
			public void run() {
				// Runs once the page fetch has ended, so its rows are appended.
				if(datas != null && datas.size()>0){
					adapter.refresh(datas);
				}
				onLoad();
			}
		}));
	}

	//动态消息更新的广播
	private class DongtaiReciver extends BroadcastReceiver {
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			//数据在子线程加载，再通过handler接收，否则界面卡顿
			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					try {
						Thread.sleep(100);
						 dongtaidatas = AnalyticJson.getDongtaiData(mContext, false, null, type, "sns/tweet/update", USER_SESS_NAME, USER_SESS_ID);
						 handler.sendMessage(handler.obtainMessage(0, dongtaidatas));
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			};
			new Thread(runnable).start();
		}
	}
}
