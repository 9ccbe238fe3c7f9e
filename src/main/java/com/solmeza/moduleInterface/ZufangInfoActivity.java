/*
 * Shows the details of one rental listing. onCreate reads the listing id from the launching
 * intent's extras and session values from the "ZTX" preferences, shows a GameView placeholder, and
 * starts a worker thread that calls AnalyticJson.getZufangInfoData until it returns non-null or
 * the thread flag is cleared. On success the worker sends message 0 to the handler, which on the
 * main thread swaps the placeholder for the detail layout, fills the text views from the data's
 * map and starts async image loads. onStop clears the flag to end polling, and onRestart starts a
 * new poll only if no data has arrived.
 */
package com.solmeza.moduleInterface;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.zhlc.R;
import com.tencent.android.tpush.XGPushManager;
import com.solmeza.data.ZufangData;
import com.solmeza.mainInterface.PhotoViewActivity;
import com.solmeza.util.AnalyticJson;
import com.solmeza.util.GameView;
import com.solmeza.view.AsyncTaskImageLoad;
import com.solmeza.view.AsyncTaskImageLoad1;
import com.solmeza.view.CircularImage;

public class ZufangInfoActivity extends Activity {

	private RelativeLayout gameviewrelative, zufanginforelative;
	private ImageView imageview;
	private TextView backButton, backText1, zufangtext0, zufangtext1,
			zufangtext2, zufangtext3, zufangtext4, zufangtext5, zufangtext6,
			zufangtext7, zufangtext8, zufangtext9, zufangtext10;
	private CircularImage cover_user_photo;
	private Typeface iconfont;

	private int width, height;

	private ZufangData data;

	private Bundle bundle;

	/**
	 * Volatile so the worker's loop sees the false written by onStop on the UI thread; while it
	 * stays true the worker keeps retrying.
	 */
	private volatile boolean thread = true;
	private Runnable runnable;
	private String USERID, USER_SESS_NAME, USER_SESS_ID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.zufanginfo);

		// 获取屏幕尺寸
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		height = dm.heightPixels;

		// 获取上个界面传递过来的数据
		Intent intent = getIntent();
		bundle = intent.getExtras();

		// 获取SessionId和SessionName
		SharedPreferences sp = getSharedPreferences("ZTX", Activity.MODE_PRIVATE);
		USERID = sp.getString("userid", null);
		USER_SESS_NAME = sp.getString("sess_name", null);
		// The session id is stored under a key equal to the session name, so this read depends on
		// USER_SESS_NAME having been read first.
		USER_SESS_ID = sp.getString(USER_SESS_NAME, null);

		// 加载图标字体
		iconfont = Typeface.createFromAsset(getAssets(),
				"iconfont/iconfont.ttf");

		// 初始化控件

		backButton = (TextView) findViewById(R.id.backButton);
		backText1 = (TextView) findViewById(R.id.backText1);
		gameviewrelative = (RelativeLayout) findViewById(R.id.gameviewrelative);
		zufanginforelative = (RelativeLayout) findViewById(R.id.zufanginforelative);
		imageview = (ImageView) findViewById(R.id.imageview);
		zufangtext0 = (TextView) findViewById(R.id.zufangtext0);
		zufangtext1 = (TextView) findViewById(R.id.zufangtext1);
		zufangtext2 = (TextView) findViewById(R.id.zufangtext2);
		zufangtext3 = (TextView) findViewById(R.id.zufangtext3);
		zufangtext4 = (TextView) findViewById(R.id.zufangtext4);
		zufangtext5 = (TextView) findViewById(R.id.zufangtext5);
		zufangtext6 = (TextView) findViewById(R.id.zufangtext6);
		zufangtext7 = (TextView) findViewById(R.id.zufangtext7);
		zufangtext8 = (TextView) findViewById(R.id.zufangtext8);
		zufangtext9 = (TextView) findViewById(R.id.zufangtext9);
		zufangtext10 = (TextView) findViewById(R.id.zufangtext10);

		cover_user_photo = (CircularImage) findViewById(R.id.cover_user_photo);

		// 修改UI

		ViewGroup.LayoutParams params = imageview.getLayoutParams();
		// Sizes the image to the full screen width at a 4:3 ratio, e.g. a width of 1080 gives 1080
		// x 810.
		params.width = (int) ((width / 480.0f) * 480);
		params.height = (int) ((width / 480.0f) * 360);
		imageview.setLayoutParams(params);

		backText1.setText("小区名字");

		backButton.setTypeface(iconfont);

		GameView gameView = new GameView(this);
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
				100, 100);
		// The GameView is a fixed 100 x 100 pixel box centred in its container, shown while the
		// listing loads.
		params1.addRule(RelativeLayout.CENTER_IN_PARENT);
		gameviewrelative.addView(gameView, params1);

		// 设置事件监听

		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});

		zufangtext10.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				// Dials whatever number zufangtext9 currently shows, which the handler fills from
				// "mobile"; ACTION_DIAL only opens the dialer and places no call.
				Uri uri = Uri.parse("tel:" + zufangtext9.getText().toString());
				Intent in = new Intent(Intent.ACTION_DIAL, uri);
				startActivity(in);

			}
		});

		imageview.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				Intent intent = new Intent(ZufangInfoActivity.this,
						PhotoViewActivity.class);
				Bundle bundle = new Bundle();
				// PhotoViewActivity gets a count, a start index and keys url0 to urlN-1, e.g. two
				// images give length 2, url0, url1 and position 0 to open on the first.
				bundle.putInt("length", data.getList().size());
				bundle.putInt("position", 0);
				for (int i = 0; i < data.getList().size(); i++) {
					bundle.putString("url" + i, data.getList().get(i));
				}
				intent.putExtras(bundle);
				startActivity(intent);
			}

		});

		runnable = new Runnable() {

			public void run() {
				try {
					// Waits 100 ms once before the first request; later retries follow each other
					// with no delay.
					Thread.sleep(100);
					while (thread) {

						data = AnalyticJson.getZufangInfoData(
								ZufangInfoActivity.this,
								bundle.getString("rentalid"), USER_SESS_NAME,
								USER_SESS_ID);

						if (data != null) {
							break;
						}
					}
					// Reached when onStop cleared the flag before any request succeeded, so no
					// message is sent and the views stay unfilled.
					if (data == null) {
						return;
					}
					// Views may only be touched on the main thread, so the worker hands the result
					// to the handler instead of filling them itself.
					handler.sendEmptyMessage(0);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		};

		new Thread(runnable).start();

	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// onStop has set the flag to false, so it is reset and a new worker is started only when
		// no data arrived; if data is set, the views were already filled.
		if (data == null) {
			thread = true;
			new Thread(runnable).start();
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

	@Override
	protected void onStop() {
		super.onStop();
		// Stops the polling loop once the request in progress returns.
		thread = false;
	}

	/**
	 * Created without a Looper argument, so it runs on the thread that builds the activity, the
	 * main thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				gameviewrelative.setVisibility(View.GONE);
				zufanginforelative.setVisibility(View.VISIBLE);

				ViewGroup.LayoutParams params = imageview.getLayoutParams();
				params.width = (int) ((width / 480.0f) * 480);
				params.height = (int) (360 * (width / 480.0f));
				imageview.setLayoutParams(params);

				// A null or empty image list leaves the main image as laid out and skips loading.
				if (data.getList() != null && data.getList().size() > 0) {
					LoadImage(imageview, data.getList().get(0));
				}
				zufangtext0.setText(data.getMap().get("title"));
				// Appends the unit, e.g. rent "1500" shows as "1500元/月".
				zufangtext1.setText(data.getMap().get("rent") + "元/月");
				zufangtext2.setVisibility(View.GONE);
				zufangtext3
						.setText(data.getMap().get("decoration"));
				zufangtext4.setText(data.getMap().get("area") + "平米");
				// Joins room, hall and bathroom counts, e.g. 2, 1 and 1 give "2室1厅1卫".
				zufangtext5.setText(data.getMap().get("room") + "室"
						+ data.getMap().get("hall") + "厅"
						+ data.getMap().get("bathroom") + "卫");
				zufangtext6
						.setText(data.getMap().get("floors") + "层");
				zufangtext7.setText(data.getMap().get("description"));
				zufangtext8.setText(data.getMap().get("landlord"));
				zufangtext9.setText(data.getMap().get("mobile"));
				zufangtext10.setTypeface(iconfont);

				// The default picture stays visible until the async load replaces it.
				cover_user_photo.setImageResource(R.drawable.defaultpic);
				params = cover_user_photo.getLayoutParams();
				// The avatar is a square 70/480 of the screen width; 1080 gives 2.25 * 70 = 157.5,
				// truncated to 157.
				params.width = (int) ((width / 480.0f) * 70);
				params.height = (int) ((width / 480.0f) * 70);
				cover_user_photo.setLayoutParams(params);
				LoadImage(cover_user_photo, data.getMap().get("photo"));
				break;

			}
		}
	};

	/**
	 * Overloaded with the CircularImage version below; Java picks by static type at compile time,
	 * so cover_user_photo goes to AsyncTaskImageLoad1 and imageview to AsyncTaskImageLoad.
	 */
	private void LoadImage(ImageView img, String path) {

		AsyncTaskImageLoad async = new AsyncTaskImageLoad(img);
		async.execute(path);
	}

	private void LoadImage(CircularImage img, String path) {

		AsyncTaskImageLoad1 async = new AsyncTaskImageLoad1(img);
		async.execute(path);
	}

}
