/*
 * Lists rental houses in an XListView with pull-to-refresh and load-more. onCreate and the
 * broadcast receiver each fetch the first page on a worker thread through AnalyticJson, then send
 * message 0, which hides the GameView placeholder and binds a new ZufangAdapter. onRefresh and
 * onLoadMore send messages 1 and 2, each carrying a completion runnable. Each message starts a
 * worker that fetches listupdate or listmore and updates zufangdatas, then posts the runnable to
 * mHandler, which rebinds or refreshes the adapter and stops the list's indicators. Message 3 only
 * shows a toast when a load-more page comes back empty.
 */
package com.solmeza.moduleInterface;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zhlc.R;
import com.tencent.android.tpush.XGPushManager;
import com.solmeza.data.ZufangData;
import com.solmeza.util.AnalyticJson;
import com.solmeza.util.GameView;
import com.solmeza.view.XListView;
import com.solmeza.view.ZufangAdapter;

import java.util.ArrayList;

public class Module7Activity extends Activity implements XListView.IXListViewListener {

	private int width, height;
	private XListView listView;
	private boolean thread = true;
	LinearLayout.LayoutParams FFParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
	LinearLayout.LayoutParams FWParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	LinearLayout.LayoutParams WWParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	private String USER_SESS_NAME, USER_SESS_ID, USERID;
	/**
	 * Shared by the worker threads, the handler and the item click listener. Full loads replace it
	 * outright, while load-more grows it in place.
	 */
	private ArrayList<ZufangData> zufangdatas;
	private RelativeLayout gameviewrelative, zufanglinear;
	private ZufangReciver zufangreceiver;
	private TextView backButton, backText1, backText2;
	private ZufangAdapter adapter;
	/**
	 * Created on the UI thread, like handler, so both post to the same main queue, and completion
	 * runnables run after anything handler posted earlier.
	 */
	private Handler mHandler;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				gameviewrelative.setVisibility(View.GONE);
				zufanglinear.setVisibility(View.VISIBLE);
				// Load-more and the refresh listener are switched on only after a non-empty load.
				// A null or empty result leaves the list invisible instead.
				if (zufangdatas != null && zufangdatas.size() > 0) {
					adapter = new ZufangAdapter(Module7Activity.this,
							zufangdatas, width);
					listView.setAdapter(adapter);
					listView.setVisibility(View.VISIBLE);
					listView.setPullLoadEnable(true);
					listView.setXListViewListener(Module7Activity.this);
				} else {
					listView.setVisibility(View.INVISIBLE);
				}
				break;
			case 1:
				// Refresh replaces zufangdatas only when rows come back, so a failed or empty
				// reply keeps the current rows. The adapter itself is rebuilt by onRefresh's
				// runnable in msg.obj, posted when the fetch has ended.
				final Runnable done1 = (Runnable) msg.obj;
				Runnable runnable = new Runnable() {

					@Override
					public void run() {
						try {
							// If this sleep is interrupted, the fetch is skipped, but done1 is
							// still posted, so the indicator stops and the old rows are bound
							// again.
							Thread.sleep(100);
							ArrayList<ZufangData> datas = AnalyticJson.getZufangData(
									Module7Activity.this, false, null,
									"service/RentalHouse/listupdate", USER_SESS_NAME,
									USER_SESS_ID);
							if (datas != null && datas.size() > 0) {
								zufangdatas = datas;
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						if (done1 != null) {
							mHandler.post(done1);
						}

					}
				};

				new Thread(runnable).start();

				break;
			case 2:
				final Runnable done2 = (Runnable) msg.obj;
				Runnable runnable1 = new Runnable() {

					@Override
					public void run() {
						try {
							Thread.sleep(100);
							// load the page after the last rental shown
							final ArrayList<ZufangData> datas = AnalyticJson.getZufangData(
									Module7Activity.this,
									true,
									zufangdatas.get(
											zufangdatas.size() - 1).getMap().get("rentalid"),
									"service/RentalHouse/listmore", USER_SESS_NAME,
									USER_SESS_ID);
							if (datas != null && datas.size() > 0) {
								// Rows are added on the UI thread; the adapter only sees them
								// when onLoadMore's runnable runs after them.
								handler.post(new Runnable() {
									public void run() {
										for (int i = 0; i < datas.size(); i++) {
											zufangdatas.add(datas.get(i));
										}
									}
								});
							} else {
								// A null or empty page means nothing is left to load. Message 3
								// tells the user, and done2 still runs afterwards to stop the
								// indicator.
								handler.sendEmptyMessage(3);
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						if (done2 != null) {
							mHandler.post(done2);
						}

					}
				};

				new Thread(runnable1).start();
				break;
			case 3:
				Toast.makeText(Module7Activity.this, "数据已全部加载！",
						Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
		}

	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.module7);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		height = dm.heightPixels;
		SharedPreferences preferences = getSharedPreferences("ZTX",
				Context.MODE_PRIVATE);
		USERID = preferences.getString("userid", null);
		USER_SESS_NAME = preferences.getString("sess_name", null);
		USER_SESS_ID = preferences.getString(USER_SESS_NAME, null);
		Typeface iconfont = Typeface.createFromAsset(getAssets(),
				"iconfont/iconfont.ttf");
		backButton = (TextView) findViewById(R.id.backButton);
		backText1 = (TextView) findViewById(R.id.backText1);
		backText2 = (TextView) findViewById(R.id.backText2);
		gameviewrelative = (RelativeLayout) findViewById(R.id.gameviewrelative);
		zufanglinear = (RelativeLayout) findViewById(R.id.zufanglinear);
		listView = (XListView) findViewById(R.id.zufanglist);

		backButton.setTypeface(iconfont);
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});
		backText1.setText("房屋出租");
		backText2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(Module7Activity.this,
						PublicActivity.class));
			}
		});

		mHandler = new Handler();
		GameView gameView = new GameView(this);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				100, 100);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		gameviewrelative.addView(gameView, layoutParams);
		// A colour int of 0 is fully transparent, so tapped rows show no selector highlight.
		listView.setSelector(new ColorDrawable(0));

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(Module7Activity.this,
						ZufangInfoActivity.class);
				Bundle bundle = new Bundle();
				// position 0 is the list header
				bundle.putString("rentalid", zufangdatas.get(arg2 - 1).getMap()
						.get("rentalid"));
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		zufangreceiver = new ZufangReciver();
		IntentFilter initFilter = new IntentFilter();
		initFilter.addAction("com.solmeza.zufang");
		// A "com.solmeza.zufang" broadcast triggers a full reload; it is unregistered in onDestroy,
		// not onStop, so it fires while the activity is in the background too.
		registerReceiver(zufangreceiver, initFilter);

		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				try {
					Thread.sleep(100);
					// Assigned directly, so a null or empty result replaces any rows and message 0
					// then hides the list. If the sleep is interrupted, no message is sent and the
					// placeholder stays.
					zufangdatas = AnalyticJson.getZufangData(
							Module7Activity.this, false, null,
							"service/RentalHouse/listupdate", USER_SESS_NAME,
							USER_SESS_ID);
					handler.sendEmptyMessage(0);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

			}
		};

		new Thread(runnable).start();
	}

	protected void onResume() {
		super.onResume();
		XGPushManager.onActivityStarted(Module7Activity.this);
	}

	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
	}

	protected void onPause() {
		super.onPause();
		XGPushManager.onActivityStoped(Module7Activity.this);
	}

	protected void onStop() {
		super.onStop();
	}

	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in onCreate, so the receiver is live for the activity's
		// whole lifetime.
		unregisterReceiver(zufangreceiver);
	}

	/**
	 * Stops both indicators whichever one started, so refresh and load-more can share one
	 * completion step.
	 */
	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
	}

	@Override
	public void onRefresh() {
		// Message 1's fetch posts this runnable back when it has ended.
		handler.sendMessage(handler.obtainMessage(1, new Runnable() {
			@Override
			public void run() {
				// A new adapter is built because message 1 may have pointed zufangdatas at a
				// different list object than the current adapter holds.
				adapter = new ZufangAdapter(Module7Activity.this,
						zufangdatas, width);
				listView.setAdapter(adapter);
				onLoad();
			}
		}));

	}

	@Override
	public void onLoadMore() {
		// Likewise posted back by message 2's fetch once the page has been added.
		handler.sendMessage(handler.obtainMessage(2, new Runnable() {
			@Override
			public void run() {
				// Load-more grows the existing list in place, so the current adapter is refreshed
				// rather than replaced. adapter is set here because load-more is only enabled
				// after message 0 created it.
				adapter.refresh(zufangdatas);
				onLoad();
			}
		}));

	}

	private class ZufangReciver extends BroadcastReceiver {

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			// onReceive runs on the main thread, so the fetch goes to a new thread. Its result
			// then takes the same path through message 0 as the first load in onCreate.
			Runnable runnable = new Runnable() {

				@Override
				public void run() {
					try {
						Thread.sleep(100);
						zufangdatas = AnalyticJson.getZufangData(
								Module7Activity.this, false, null,
								"service/RentalHouse/listupdate", USER_SESS_NAME,
								USER_SESS_ID);
						handler.sendEmptyMessage(0);
						Log.i("ccc", "registerReceiver");
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

				}
			};

			new Thread(runnable).start();

		}

	}
}
