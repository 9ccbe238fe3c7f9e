/*
 * Shows a pull-to-refresh list of community notices, fetched from the server on worker threads and
 * handed to the UI thread through the handler field. onCreate starts the first fetch. Its message
 * 0 builds the adapter and only then registers this activity as the list listener, so refresh and
 * load-more callbacks reach it only after that first load. Refresh (message 1) replaces the shared
 * static list, and load-more (message 2) appends a page fetched after the last notice id. Each of
 * them posts its completion runnable back to rebuild or refresh the adapter and stop the list
 * indicators. The static list is also read by Module1InfoActivity, which indexes it with the value
 * sent on an item click.
 */
package com.solmeza.moduleInterface;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zhlc.R;
import com.tencent.android.tpush.XGPushManager;
import com.solmeza.data.XQTZData;
import com.solmeza.util.AnalyticJson;
import com.solmeza.util.GameView;
import com.solmeza.view.Module1Adapter;
import com.solmeza.view.XListView;

import java.util.ArrayList;

public class Module1Activity extends Activity implements XListView.IXListViewListener {

	private TextView backButton;
	private TextView backText1;

	private int width;
	private int height;
	private Typeface iconfont;

	private XListView listView;
	private boolean thread = true;
	/**
	 * Shared with Module1InfoActivity, which reads one entry by index. It is replaced on the first
	 * load and on a non-empty refresh, and grown in place by load-more.
	 */
	public static ArrayList<XQTZData> xqtzdatas;
	private LinearLayout xqtzlinearlayout;
	/**
	 * Created on the main thread in onCreate, so runnables posted to it run on the UI thread. It
	 * shares the main looper with handler, so posts made through the two keep their order.
	 */
	private Handler mHandler;

	private RelativeLayout gameviewrelative;

	private Module1Adapter adapter;

	private String USER_SESS_NAME;
	private String USER_SESS_ID;
	private String USERID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.module1);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		height = dm.heightPixels;

		// The session is stored as two entries: sess_name holds a key, and the session id is
		// stored under that key, so the name must be read before the id.
		SharedPreferences preferences = getSharedPreferences("ZTX",
				Context.MODE_PRIVATE);
		USERID = preferences.getString("userid", null);
		USER_SESS_NAME = preferences.getString("sess_name", null);
		USER_SESS_ID = preferences.getString(USER_SESS_NAME, null);

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		iconfont = Typeface.createFromAsset(getAssets(), "iconfont/iconfont.ttf");

		backButton = (TextView) findViewById(R.id.backButton);
		backText1 = (TextView) findViewById(R.id.backText1);
		listView = (XListView) findViewById(R.id.tongzhilist);
		listView.setSelector(new ColorDrawable(0));

		backButton.setTypeface(iconfont);

		gameviewrelative = (RelativeLayout) findViewById(R.id.gameviewrelative);

		// A 100x100 GameView is centred in gameviewrelative while the first fetch runs; message 0
		// hides the whole container.
		GameView gameView = new GameView(this);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(100, 100);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		gameviewrelative.addView(gameView, params);

		xqtzlinearlayout = (LinearLayout) findViewById(R.id.xqtzlinearlayout);

		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();
			}
		});

		backText1.setText("小区公告");

		mHandler = new Handler();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(Module1Activity.this, Module1InfoActivity.class);
				Bundle bundle = new Bundle();
				// The list position is shifted down by one before being used as an index into
				// xqtzdatas, so position 1 opens entry 0.
				bundle.putInt("id", position - 1);
				intent.putExtras(bundle);

				startActivity(intent);
			}
		});

		// The first fetch runs off the main thread after a 100 ms pause. Its result is stored in
		// the static field before message 0 tells the UI thread to show it.
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(100);

					xqtzdatas = AnalyticJson.getXQTZData(Module1Activity.this, false, null, "service/notify/update", USER_SESS_NAME, USER_SESS_ID);

					handler.sendMessage(handler.obtainMessage(0, xqtzdatas));

				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		};

		new Thread(runnable).start();

	}

	/**
	 * Runs on the main thread: 0 shows the first load, 1 refreshes, 2 loads the next page, and 3
	 * shows a toast saying everything has been loaded. Messages 1 and 2 carry their completion
	 * runnable in obj.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 0:

				gameviewrelative.setVisibility(View.GONE);
				xqtzlinearlayout.setVisibility(View.VISIBLE);

				adapter = new Module1Adapter(Module1Activity.this, xqtzdatas);

				listView.setAdapter(adapter);
				listView.setPullLoadEnable(true);
				// Registering the listener here, after the adapter exists, keeps pull gestures
				// from starting refresh or load-more before the first data is shown.
				listView.setXListViewListener(Module1Activity.this);

				break;

			case 1:

				final Runnable done1 = (Runnable) msg.obj;
				Runnable runnable1 = new Runnable() {
					@Override
					public void run() {
						try {
							Thread.sleep(100);

							final ArrayList<XQTZData> datas = AnalyticJson.getXQTZData(Module1Activity.this, false, null, "service/notify/update", USER_SESS_NAME, USER_SESS_ID);

							// A null or empty result leaves the current list in place. The
							// replacement is posted to the UI thread ahead of done1, so the
							// rebuilt adapter sees the new list.
							if (datas != null && datas.size() > 0) {

								mHandler.post(new Runnable() {
									@Override
									public void run() {
										xqtzdatas = datas;
									}
								});

							}

						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						// done1 is posted even when the fetch was interrupted or returned nothing,
						// so onLoad still runs and the refresh indicator stops.
						if (done1 != null) {
							mHandler.post(done1);
						}
					}
				};

				new Thread(runnable1).start();

				break;

			case 2:

				/** 上拉加载 */
				final Runnable done2 = (Runnable) msg.obj;
				Runnable runnable2 = new Runnable() {
					@Override
					public void run() {

						try {

							Thread.sleep(100);

							// An empty list has no last notice id to page from, so message 3
							// reports that everything is loaded instead of fetching.
							if (xqtzdatas.size() <= 0) {
								handler.sendEmptyMessage(3);
							} else {

								// The true flag and the more endpoint ask for the page after the
								// last loaded notice, using the noticeid from its map as the
								// cursor; with 10 notices, the id of entry 9 is sent.
								final ArrayList<XQTZData> datas = AnalyticJson.getXQTZData(Module1Activity.this, true, xqtzdatas.get(xqtzdatas.size() - 1).getMap().get("noticeid"), "service/notify/more", USER_SESS_NAME, USER_SESS_ID);

								if (datas != null && datas.size() > 0) {
									handler.post(new Runnable() {
										public void run() {
											for (int i = 0; i < datas.size(); i++) {
												// Appends on the UI thread; the adapter sees the new
												// items when onLoadMore's runnable is posted below.
												xqtzdatas.add(datas.get(i));
											}
										}
									});
								} else {
									// A null or empty page means no more notices: message 3 shows
									// the toast while done2 still stops the loading indicator.
									handler.sendEmptyMessage(3);
								}
							}

						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						if (done2 != null) {
							mHandler.post(done2);
						}
					}
				};

				new Thread(runnable2).start();

				break;
			case 3:

				Toast.makeText(Module1Activity.this, "数据已全部加载！", Toast.LENGTH_SHORT).show();

				break;

			default:
				break;
			}
		}
	};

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
	 * Ends both pull indicators; called from the completion runnables of refresh and load-more.
	 */
	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
	}

	/** 下拉刷新 */
	@Override
	public void onRefresh() {

		// The list is rebuilt on the main thread once the fetch of message 1 has ended.
		handler.sendMessage(handler.obtainMessage(1, new Runnable() {
			@Override
			public void run() {

				adapter = new Module1Adapter(Module1Activity.this, xqtzdatas);

				listView.setAdapter(adapter);

				onLoad();
			}
		}));
	}

	/** 上拉加载 */
	@Override
	public void onLoadMore() {

		handler.sendMessage(handler.obtainMessage(2, new Runnable() {
			@Override
			public void run() {

				// The same list object, already holding the appended items, is handed back to the
				// adapter.
				adapter.refresh(xqtzdatas);

				onLoad();
			}
		}));
	}
}
