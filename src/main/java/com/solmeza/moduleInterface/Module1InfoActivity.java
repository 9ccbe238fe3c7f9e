/*
 * Shows one community notice from the static list kept by Module1Activity, picked by the id extra
 * sent on an item click. onCreate fills in the title, an expired label when the effective time has
 * passed, the formatted notice time and the text. It then shows the notice's image URLs twice: as
 * a row of square image views loaded through LoadImage, and through a grid adapter. Tapping a grid
 * cell opens PhotoViewActivity with the image count, the tapped position and every URL as numbered
 * extras.
 */
package com.solmeza.moduleInterface;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.zhlc.R;
import com.tencent.android.tpush.XGPushManager;
import com.solmeza.mainInterface.PhotoViewActivity;
import com.solmeza.view.AsyncTaskImageLoad;
import com.solmeza.view.MyGridView;
import com.solmeza.view.PictureAdapter;

import java.util.Calendar;

public class Module1InfoActivity extends Activity {

	private TextView backButton;
	private TextView backText1;
	private TextView gonggaotext1;
	private TextView gonggaotext2;
	private TextView gonggaotext3;
	private TextView gonggaotext4;

	private Typeface iconfont;
	private int width;
	private int height;
	private Bundle bundle;
	private int id;
	private LinearLayout imgs01;
	private MyGridView GridView1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.module1info);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		height = dm.heightPixels;

		Intent intent = getIntent();
		bundle = intent.getExtras();
		// The id is already the zero-based index into Module1Activity.xqtzdatas, shifted by the
		// list screen.
		id = bundle.getInt("id");

		iconfont = Typeface.createFromAsset(getAssets(), "iconfont/iconfont.ttf");

		backButton = (TextView) findViewById(R.id.backButton);
		backText1 = (TextView) findViewById(R.id.backText1);

		gonggaotext1 = (TextView) findViewById(R.id.gonggaotext1);
		gonggaotext2 = (TextView) findViewById(R.id.gonggaotext2);
		gonggaotext3 = (TextView) findViewById(R.id.gonggaotext3);
		gonggaotext4 = (TextView) findViewById(R.id.gonggaotext4);

		imgs01 = (LinearLayout) findViewById(R.id.imgs01);
		GridView1 = (MyGridView) findViewById(R.id.GridView1);

		backButton.setTypeface(iconfont);

		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		backText1.setText("公告");

		// The list lives in a static field of another activity; if it is null there is nothing to
		// index, so the screen closes at once.
		if (Module1Activity.xqtzdatas == null) {
			finish();
			return;
		}

		gonggaotext1.setText(Module1Activity.xqtzdatas.get(id).getMap().get("title"));

		Long curtime = System.currentTimeMillis();

		Log.i("ccc", curtime + "   " + Long.valueOf(Module1Activity.xqtzdatas.get(id).getMap().get("effective_time") + "000"));

		// Appending "000" to the stored time string multiplies it by 1000 as text, so "1234"
		// parses as 1234000, on the millisecond scale of System.currentTimeMillis.
		if (curtime > Long.valueOf(Module1Activity.xqtzdatas.get(id).getMap().get("effective_time") + "000")) {

			gonggaotext2.setBackgroundColor(Color.parseColor("#787878"));

			gonggaotext2.setText("已过期");

		} else {
			gonggaotext2.setVisibility(View.GONE);
		}

		gonggaotext3.setText(getDate(Module1Activity.xqtzdatas.get(id).getMap().get("notice_time") + "000"));

		gonggaotext4.setText(Module1Activity.xqtzdatas.get(id).getMap().get("text"));

		if (Module1Activity.xqtzdatas.get(id).getList() != null) {

			for (int i = 0; i < Module1Activity.xqtzdatas.get(id).getList().size(); i++) {
				ImageView im = new ImageView(this);

				// A placeholder drawable shows until the asynchronous load sets the real image.
				im.setImageResource(R.drawable.jiazaizhong);

				LoadImage(im, Module1Activity.xqtzdatas.get(id).getList().get(i));

				// Each image is a square scaled from 125 pixels on a 480-pixel-wide screen; on a
				// 1080-pixel screen, 125 * 2.25 gives 281 pixels.
				int wt = (int) (125 * ((float) width / (float) 480));
				int ht = (int) (125 * ((float) width / (float) 480));

				ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(wt, ht);
				im.setLayoutParams(layoutParams);
				im.setPadding(10, 0, 10, 0);
				im.setScaleType(ImageView.ScaleType.FIT_XY);

				imgs01.addView(im);
			}
		} else {
			imgs01.setVisibility(View.GONE);
		}

		// The grid gets an adapter only when there is at least one image; otherwise the image row
		// is hidden.
		if (Module1Activity.xqtzdatas.get(id).getList() != null && Module1Activity.xqtzdatas.get(id).getList().size() > 0) {
			PictureAdapter adapter = new PictureAdapter(this, Module1Activity.xqtzdatas.get(id).getList(), width);

			GridView1.setAdapter(adapter);
			GridView1.setSelector(new ColorDrawable(0));
		} else {
			imgs01.setVisibility(View.GONE);
		}

		GridView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

				Intent intent = new Intent(Module1InfoActivity.this, PhotoViewActivity.class);
				Bundle bundle = new Bundle();
				// PhotoViewActivity receives the count in length and the URLs as url0, url1 and so
				// on, so both are taken from the same list.
				bundle.putInt("length", Module1Activity.xqtzdatas.get(id).getList().size());
				bundle.putInt("position", arg2);
				for (int i = 0; i < Module1Activity.xqtzdatas.get(id).getList().size(); i++) {
					bundle.putString("url" + i, Module1Activity.xqtzdatas.get(id).getList().get(i));
				}
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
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
	 * Each call starts its own AsyncTaskImageLoad for one view and one path.
	 */
	private void LoadImage(ImageView img, String path) {
		AsyncTaskImageLoad async = new AsyncTaskImageLoad(img);
		async.execute(path);
	}

	/**
	 * Turns a millisecond string into year-month-day hour:minute in the device's default time
	 * zone, without zero-padding. Calendar.MONTH counts from 0, hence the +1, so 9:07 on 5 March
	 * prints as the year followed by -3-5 9:7. A non-numeric string makes Long.valueOf throw
	 * NumberFormatException.
	 */
	private String getDate(String time) {

		Calendar c = Calendar.getInstance();

		c.setTimeInMillis(Long.valueOf(time));

		String year = String.valueOf(c.get(Calendar.YEAR));

		String month = String.valueOf(c.get(Calendar.MONTH) + 1);

		String day = String.valueOf(c.get(Calendar.DATE));

		String hour = String.valueOf(c.get(Calendar.HOUR_OF_DAY));

		String mins = String.valueOf(c.get(Calendar.MINUTE));

		StringBuffer sbBuffer = new StringBuffer();

		sbBuffer.append(year + "-" + month + "-" + day + " " + hour + ":" + mins);

		return sbBuffer.toString();

	}

}
