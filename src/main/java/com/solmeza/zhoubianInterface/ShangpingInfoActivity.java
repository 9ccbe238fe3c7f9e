/*
 * Shows the detail page for one goods item whose id arrives in the launching intent's extras under
 * "goods_id". onCreate wires the views and starts a background thread that calls
 * AnalyticJson.getShangpingInfoData until it returns non-null or onStop clears the volatile thread
 * flag. The result is kept in map_list and posted to the handler as message 1, which hides the
 * loading container and fills the texts, image and set-meal rows on the main thread. The buy
 * button, phone icon and image clicks all read map_list, so they depend on that load having
 * finished.
 */
package com.solmeza.zhoubianInterface;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.zhlc.R;
import com.tencent.android.tpush.XGPushManager;
import com.solmeza.data.ShangpingInfoData;
import com.solmeza.mainInterface.LoginActivity;
import com.solmeza.mainInterface.PhotoViewActivity;
import com.solmeza.util.AnalyticJson;
import com.solmeza.util.GameView;
import com.solmeza.view.AsyncTaskImageLoad;

public class ShangpingInfoActivity extends Activity {

	private ImageView shangpingimg;
	private TextView shangpingtext, shangpingtext1, shangpingtext2,
			shangpingtext3, shangpingtext4, shangpingtext6, shangpingtext7,
			shangpingtext8, shangpingtext9, shangpingtext10, shangpingtext11,
			shangpingtext12, shangpingtext16, shangpingtext17,
			shangpingtext18, shangpingtext19, shangpingtext20,
			shangpingtext21, backButton;
	private RelativeLayout gameviewrelative;
	private Button besure;
	private Typeface iconfont;
	private int width, height;
	private LinearLayout shangpings, shangpinglinearlayout, shangpulinear;

	private Bundle bundle;
	/**
	 * Stays null until a fetch succeeds; once set, the loader skips further fetches and the click
	 * handlers read their values from it.
	 */
	private ShangpingInfoData map_list = null;
	/**
	 * Cleared in onStop and set again in onRestart; volatile so the loader thread sees the change
	 * and leaves its polling loop.
	 */
	private volatile boolean thread = true;
	private boolean USERLOGIN;
	private Runnable shangpingrunnable;
	/**
	 * Kept so onRestart can check whether an earlier loader is still alive before starting
	 * another.
	 */
	private Thread loaderThread;

	LayoutParams FFParams = new LayoutParams(LayoutParams.MATCH_PARENT,
			LayoutParams.MATCH_PARENT);
	/**
	 * Match-width, wrap-height params passed with each inflated set-meal row.
	 */
	LayoutParams FWParams = new LayoutParams(LayoutParams.MATCH_PARENT,
			LayoutParams.WRAP_CONTENT);

	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * and can touch views posted from the loader thread.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Message 1 is sent only by the loader, with the loaded ShangpingInfoData as obj.
			case 1:
				gameviewrelative.setVisibility(View.GONE);
				shangpinglinearlayout.setVisibility(View.VISIBLE);
				ShangpingInfoData shangping = (ShangpingInfoData) msg.obj;
				ViewGroup.LayoutParams layoutParams = shangpingimg
						.getLayoutParams();
				// Sizes are scaled from a 480-pixel-wide design: a 1080-pixel screen gives i =
				// 2.25 and an image height of 280 × 2.25 = 630 pixels.
				float i = width / 480f;
				layoutParams.height = (int) (280 * i);
				shangpingimg.setLayoutParams(layoutParams);
				LoadImage(shangpingimg, shangping.getShangping().get(
						"thumb_url"));
				shangpingtext1.setText(shangping.getShangping().get("now_price"));
				shangpingtext2.setText(shangping.getShangping().get(
						"original_price")
						+ "元");
				// The strike-through flag is added to the other paint flags on this text view.
				shangpingtext2.getPaint().setFlags(shangpingtext2.getPaint().getFlags()
						| Paint.STRIKE_THRU_TEXT_FLAG);
				shangpingtext3.setText(shangping.getShangping().get("title"));
				shangpingtext4.setText(shangping.getShangping().get("praise")
						+ "人赞");
				// These views are drawn with the icon font loaded from assets in onCreate.
				shangpingtext6.setTypeface(iconfont);
				shangpingtext7.setTypeface(iconfont);
				shangpingtext8.setText(shangping.getShangping().get("shop_name"));
				shangpingtext9.setText(shangping.getShangping().get("address"));
				shangpingtext10.setTypeface(iconfont);
				shangpingtext11.setTypeface(iconfont);
				shangpingtext12.setTypeface(iconfont);
				shangpingtext17.setTypeface(iconfont);
				// The float i is reused as the loop index and cast to int for list access. Each
				// set-meal entry appends one inflated row and a divider to shangpings without
				// clearing it first. On a 720-pixel screen the scale is 1.5, so padding is (int)
				// 22.5 = 22 pixels and the divider is (int) 2.25 = 2 pixels high.
				for (i = 0; i < shangping.getSet_meal().size(); i++) {
					View shangpingview = LayoutInflater.from(
							ShangpingInfoActivity.this).inflate(
							R.layout.choosedshoppings, null);
					shangpingview.setPadding(
							(int) (15 * ((float) width / 480)),
							(int) (15 * ((float) width / 480)),
							(int) (15 * ((float) width / 480)),
							(int) (15 * ((float) width / 480)));
					TextView choosedtext1 = (TextView) shangpingview
							.findViewById(R.id.choosedtext1);
					TextView choosedtext2 = (TextView) shangpingview
							.findViewById(R.id.choosedtext2);
					TextView choosedtext3 = (TextView) shangpingview
							.findViewById(R.id.choosedtext3);
					choosedtext1.setText(shangping.getSet_meal().get((int) i)
							.get("name"));
					choosedtext2.setText(shangping.getSet_meal()
							.get((int) i).get("num") + "个");
					choosedtext3.setText(shangping.getSet_meal()
							.get((int) i).get("price") + "元");
					shangpings.addView(shangpingview, FWParams);
					View view = new View(ShangpingInfoActivity.this);
					view.setBackgroundColor(Color.parseColor("#e5e5e5"));
					view.setLayoutParams(new LinearLayout.LayoutParams(
							LayoutParams.MATCH_PARENT,
							(int) (1.5 * ((float) width / 480))));
					shangpings.addView(view);
				}
				// The remaining fields are copied straight from the goods map, with no unit suffix
				// added.
				shangpingtext16.setText(shangping.getShangping().get("info"));
				shangpingtext19.setText(shangping.getShangping().get("validity"));
				shangpingtext20.setText(shangping.getShangping().get("time"));
				shangpingtext21.setText(shangping.getShangping().get("rule"));
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shangpinginfo);
		Intent intent = getIntent();
		bundle = intent.getExtras();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The pixel width is the base for every 480-scaled size in the handler.
		width = dm.widthPixels;
		height = dm.heightPixels;
		iconfont = Typeface.createFromAsset(getAssets(), "iconfont/iconfont.ttf");
		// Initial login flag; the buy button reads it again on each press.
		USERLOGIN = getSharedPreferences("ZTX", 0).getBoolean("islogin", false);
		gameviewrelative = (RelativeLayout) findViewById(R.id.gameviewrelative);
		// The GameView sits centred in a 100 × 100 pixel box while the data loads; the handler
		// hides its container once message 1 arrives.
		GameView gameView = new GameView(this);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(100, 100);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		gameviewrelative.addView(gameView, layoutParams);
		shangpinglinearlayout = (LinearLayout) findViewById(R.id.shangpinglinear);
		// INVISIBLE keeps the layout's space but hides the detail views until the data is filled
		// in.
		shangpinglinearlayout.setVisibility(View.INVISIBLE);
		shangpingimg = (ImageView) findViewById(R.id.shangpingimg);
		shangpingtext = (TextView) findViewById(R.id.shangpingtext);
		shangpingtext1 = (TextView) findViewById(R.id.shangpingtext1);
		shangpingtext2 = (TextView) findViewById(R.id.shangpingtext2);
		shangpingtext3 = (TextView) findViewById(R.id.shangpingtext3);
		shangpingtext4 = (TextView) findViewById(R.id.shangpingtext4);
		shangpingtext6 = (TextView) findViewById(R.id.shangpingtext6);
		shangpingtext7 = (TextView) findViewById(R.id.shangpingtext7);
		shangpingtext8 = (TextView) findViewById(R.id.shangpingtext8);
		shangpingtext9 = (TextView) findViewById(R.id.shangpingtext9);
		shangpingtext10 = (TextView) findViewById(R.id.shangpingtext10);
		shangpingtext11 = (TextView) findViewById(R.id.shangpingtext11);
		shangpingtext12 = (TextView) findViewById(R.id.shangpingtext12);
		shangpingtext16 = (TextView) findViewById(R.id.shangpingtext16);
		shangpingtext17 = (TextView) findViewById(R.id.shangpingtext17);
		shangpingtext18 = (TextView) findViewById(R.id.shangpingtext18);
		shangpingtext19 = (TextView) findViewById(R.id.shangpingtext19);
		shangpingtext20 = (TextView) findViewById(R.id.shangpingtext20);
		shangpingtext21 = (TextView) findViewById(R.id.shangpingtext21);
		shangpings = (LinearLayout) findViewById(R.id.shangpings);
		shangpulinear = (LinearLayout) findViewById(R.id.shangpulinear);
		backButton = (TextView) findViewById(R.id.backButton);
		besure = (Button) findViewById(R.id.besure);
		// The text and the image both open the same photo viewer.
		shangpingtext.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				getImage();
			}
		});
		shangpingimg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				getImage();
			}
		});
		besure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Login state is read again on each press, so logging in from the dialog below
				// enables payment on the next press.
				USERLOGIN = getSharedPreferences("ZTX", 0).getBoolean("islogin", false);
				if (USERLOGIN) {
					Intent intent = new Intent(ShangpingInfoActivity.this,
							Payment2Activity.class);
					Bundle bundle = new Bundle();
					// The extras for Payment2Activity all come from the loaded map. "goods_name"
					// repeats the title, and "order_name" carries the shop name.
					bundle.putString("title", map_list.getShangping()
							.get("title"));
					bundle.putString("now_price", map_list.getShangping()
							.get("now_price"));
					bundle.putString("shop_id", map_list.getShangping().get(
							"shop_id"));
					bundle.putString("goods_id", map_list.getShangping().get(
							"goods_id"));
					bundle.putString("goods_name", map_list.getShangping().get(
							"title"));
					bundle.putString("order_name", map_list.getShangping().get(
							"shop_name"));
					bundle.putString("send_integral", map_list.getShangping()
							.get("send_integral"));
					bundle.putString("exchange_rate", map_list.getShangping()
							.get("exchange_rate"));
					bundle.putString("thumb_url", map_list.getShangping().get(
							"thumb_url"));
					bundle.putString("now_price", map_list.getShangping().get(
							"now_price"));
					intent.putExtras(bundle);
					startActivityForResult(intent, 0);
				} else {
					// The positive button, labelled as cancel, has a null listener and only closes
					// the dialog. The negative button opens LoginActivity.
					new AlertDialog.Builder(ShangpingInfoActivity.this)
							.setTitle("提示").setMessage("您还未登录！")
							.setPositiveButton("取消", null)
							.setNegativeButton("登录", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0,
										int arg1) {
									startActivity(new Intent(
											ShangpingInfoActivity.this,
											LoginActivity.class));
								}
							}).show();
				}
			}
		});
		shangpingtext10.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// ACTION_DIAL only opens the dialer with the shop's number filled in; it does not
				// place the call.
				Uri telUri = Uri.parse("tel:"
						+ map_list.getShangping().get("mobile"));
				Intent intent = new Intent(Intent.ACTION_DIAL, telUri);
				startActivity(intent);
			}
		});
		backButton.setTypeface(iconfont);
		backButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Only when the page was opened from a shop page does leaving start
				// ShangpuActivity again with the same extras. Otherwise it just finishes.
				if ("shangpu".equals(bundle.getString("isshangpuormain"))) {
					Intent intent = new Intent(ShangpingInfoActivity.this,
							ShangpuActivity.class);
					intent.putExtras(bundle);
					startActivity(intent);
				}
				finish();
			}
		});
		// The shop row always opens ShangpuActivity with the received extras and closes this page.
		shangpulinear.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(ShangpingInfoActivity.this,
						ShangpuActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
				finish();
			}
		});
		shangpingrunnable = new Runnable() {
			@Override
			public void run() {
				try {
					// Waits 100 ms before the first fetch. An interrupt during this sleep ends the
					// thread without fetching or posting.
					Thread.sleep(100);
					// Fetches are repeated back to back, with no pause, while the result is null
					// and the flag is set.
					while (thread) {
						if (map_list == null)
							map_list = AnalyticJson.getShangpingInfoData(
									ShangpingInfoActivity.this,
									bundle.getString("goods_id"));
						if (map_list != null)
							break;
					}
					// Reached with null only when onStop ended the loop first; then no message is
					// sent and onRestart starts the load again.
					if (map_list == null)
						return;
					// what = 1 matches the only case the handler acts on.
					Message msg = handler.obtainMessage(1, map_list);
					handler.sendMessage(msg);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		};
		loaderThread = new Thread(shangpingrunnable);
		loaderThread.start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reports the activity's start to the XG push SDK; onPause reports the matching stop.
		XGPushManager.onActivityStarted(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// getIntent now returns the new intent, but the bundle field keeps the extras read in
		// onCreate.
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
		// Ends polling after the current attempt. A fetch already running still finishes, and a
		// non-null result from it is still posted.
		thread = false;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		thread = true;
		// A loader that is still alive keeps running because the flag is true again, so no second
		// one is started beside it. A new one is started only if no data has arrived and the old
		// thread has ended.
		if (map_list == null
				&& (loaderThread == null || !loaderThread.isAlive())) {
			loaderThread = new Thread(shangpingrunnable);
			loaderThread.start();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Acts only on the first key-down of a Back press; repeats are ignored. The routing is the
		// same as the on-screen back button.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			if ("shangpu".equals(bundle.getString("isshangpuormain"))) {
				Intent intent = new Intent(ShangpingInfoActivity.this,
						ShangpuActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}
			finish();
		}
		// Returns false for every key, so the event is reported as not consumed.
		return false;
	}

	/**
	 * Each call creates a new AsyncTaskImageLoad bound to the given view and runs it with the
	 * path.
	 */
	private void LoadImage(ImageView img, String path) {
		AsyncTaskImageLoad async = new AsyncTaskImageLoad(img);
		async.execute(path);
	}

	/**
	 * Opens PhotoViewActivity with one image: length 1, position 0, and url0 set to thumb_url with
	 * every "thumb_" removed, so ".../thumb_a.jpg" becomes ".../a.jpg".
	 */
	private void getImage() {
		Intent intent = new Intent(ShangpingInfoActivity.this,
				PhotoViewActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("length", 1);
		bundle.putInt("position", 0);
		for (int i = 0; i < 1; i++)
			bundle.putString("url" + i,
					map_list.getShangping().get("thumb_url")
							.replace("thumb_", ""));
		intent.putExtras(bundle);
		startActivity(intent);
	}
}
