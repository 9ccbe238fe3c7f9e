/*
 * Shows one shop's details. onCreate reads the launch extras, shows a 100×100 GameView spinner and
 * hides the content, then starts a worker thread that calls AnalyticJson for the shop record and
 * one page of reviews until both come back or the volatile flag is cleared. The worker joins the
 * reviews onto the ShangpuInfoData and sends it to the main-thread handler as what 1. That message
 * swaps the spinner for the content, scales the images to screen width, fills the text and builds
 * a TabView1 with goods, group-buy and review lists. Tapping a list item puts that item's fields
 * into the incoming Bundle, opens ShangpingInfoActivity and finishes this screen.
 */
package com.solmeza.zhoubianInterface;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.example.zhlc.R;
import com.tencent.android.tpush.XGPushManager;
import com.solmeza.data.ShangpuInfoData;
import com.solmeza.util.AnalyticJson;
import com.solmeza.util.GameView;
import com.solmeza.view.AsyncTaskImageLoad;
import com.solmeza.view.ShangpingAdapter2;
import com.solmeza.view.TabView1;

import java.util.ArrayList;
import java.util.HashMap;

public class ShangpuActivity extends Activity {
	/**
	 * Label of the tab to show. It starts as the first tab's label, and a what-0 message replaces
	 * it.
	 */
	private String tag = "商品";
	private LinearLayout shangpulinearlayout;
	private RelativeLayout gameviewrelative;
	private TabView1 tabView;
	private Typeface iconfont;
	private ImageView imageView1, imageView2;
	private TextView shangputext1, shangputext2, shangputext3, shangputext4,
			shangputext5,shangputext6,backButton;
	private int width,height;
	private LinearLayout tablinear;
	/**
	 * Set by the worker thread and kept across restarts, so a rerun of the fetch loop does not
	 * request the shop record again.
	 */
	private ShangpuInfoData map_list = null;
	private Bundle bundle;
	/**
	 * Review page number, sent to AnalyticJson as a string. Nothing shown changes it from 1.
	 */
	private int page=1;
	/**
	 * Volatile so the worker thread sees the value written by onStop and onRestart on the main
	 * thread.
	 */
	private volatile boolean thread=true;
	/**
	 * Kept as a field so onRestart can run the same fetch on a new thread.
	 */
	private Runnable runnable;
	LinearLayout.LayoutParams FFParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.FILL_PARENT,
			LinearLayout.LayoutParams.FILL_PARENT);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shangpuinfo);
		Intent intent = getIntent();
		// Holds the launch extras. The "id" key is read by the fetch, and item clicks later add
		// keys to this same Bundle.
		bundle = intent.getExtras();
		DisplayMetrics dm = new DisplayMetrics();
		// Screen pixel size. Width scales the images, tabs and list adapters.
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		height = dm.heightPixels;
		iconfont = Typeface.createFromAsset(getAssets(), "iconfont/iconfont.ttf");
		
		gameviewrelative=(RelativeLayout)findViewById(R.id.gameviewrelative);
		GameView gameView = new GameView(this);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				100, 100);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		gameviewrelative.addView(gameView, layoutParams);
		
		shangpulinearlayout=(LinearLayout)findViewById(R.id.shangpulinearlayout);
		// INVISIBLE keeps the content's layout space but hides it until the what-1 message shows
		// it.
		shangpulinearlayout.setVisibility(View.INVISIBLE);
		imageView1 = (ImageView) findViewById(R.id.imageView1);
		imageView2 = (ImageView) findViewById(R.id.imageView2);
		shangputext1 = (TextView) findViewById(R.id.shangputext1);
		shangputext2 = (TextView) findViewById(R.id.shangputext2);
		shangputext3 = (TextView) findViewById(R.id.shangputext3);
		shangputext4 = (TextView) findViewById(R.id.shangputext4);
		shangputext5 = (TextView) findViewById(R.id.shangputext5);
		shangputext6 = (TextView) findViewById(R.id.shangputext6);
		backButton = (TextView) findViewById(R.id.backButton);
		tablinear = (LinearLayout) findViewById(R.id.tablinearlayout);
		shangputext4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads map_list, which the worker thread fills. ACTION_DIAL opens the dialer with
				// the number filled in and does not place the call.
				Uri uri = Uri.parse("tel:"+map_list.getMobile());
				Intent intent = new Intent(Intent.ACTION_DIAL,uri);
				startActivity(intent);				
			}
		});
		backButton.setTypeface(iconfont);
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		
		// Pauses 100 ms once, then loops. Each round asks again only for the parts still null, and
		// the loop stops when both parts are present or the flag is cleared. The review list is
		// local, so a restarted run always fetches it again.
		runnable = new Runnable() {

			@Override
			public void run() {
				
				ArrayList<HashMap<String, String>> pingjia_list= null;
				try {
					Thread.sleep(100);
					while (thread) {
					if(map_list==null){
						map_list = AnalyticJson
							.getShangpuInfoData(ShangpuActivity.this,bundle.getString("id"));
					}
					if(pingjia_list==null){
					pingjia_list = AnalyticJson.getPingjiaData(ShangpuActivity.this,String.valueOf(page),bundle.getString("id"));	
					}
					
					if(map_list!=null&&pingjia_list!=null){
						break;
					}
				}

				// Checked again because the loop can also end when onStop clears the flag. In that
				// case nothing is posted and the spinner stays.
				if (map_list != null&&pingjia_list!=null) {
					map_list.setPingjia(pingjia_list);
					// obtainMessage(1, map_list) carries the loaded data to the main thread, where
					// the views may be touched.
					handler.sendMessage(handler.obtainMessage(1, map_list));
				}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

		};
		Thread thread = new Thread(runnable);
		thread.start();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Reports this activity as started to XGPushManager. onPause makes the matching stop call.
		XGPushManager.onActivityStarted(this);
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the intent that getIntent returns. The bundle field still holds the extras read
		// in onCreate.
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
		// Clearing the flag is the only thing that stops the fetch loop; onRestart sets it back
		// and retries when nothing has been shown yet.
		this.thread=false;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// The load loop ends in onStop when no data has come yet, so it starts again here.
		if (gameviewrelative.getVisibility() == View.VISIBLE) {
			thread = true;
			new Thread(runnable).start();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	/**
	 * Created while the activity object is built on the main thread, so handleMessage runs there.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				tag = (String) msg.obj;
				tabView.showTab(tag);
				break;
			case 1:
				// Setting GONE marks the data as shown. onRestart checks this visibility to decide
				// whether to fetch again.
				gameviewrelative.setVisibility(View.GONE);
			    shangpulinearlayout.setVisibility(View.VISIBLE);
				ShangpuInfoData shangping = (ShangpuInfoData) msg.obj;
				ViewGroup.LayoutParams params = imageView1.getLayoutParams();
				// Keeps a 480-pixel reference design. For example, width 1080 gives 1080/480 × 133
				// = 299.25, so the banner is 299 px tall.
				params.height = (int) ((width/ 480f) * 133);
				imageView1.setLayoutParams(params);
				
				// Placeholder background while LoadImage fetches the logo. The 70-unit square
				// becomes 157 px on a 1080-pixel screen.
				imageView2.setBackgroundResource(R.drawable.jiazaizhong);
				params = imageView2.getLayoutParams();
				params.height = (int) ((width / 480f) * 70);
				params.width= (int) ((width / 480f) * 70);
				imageView2.setLayoutParams(params);
				LoadImage(imageView2, shangping.getShop_logo());
				shangputext1.setText(shangping.getShop_name());
				shangputext2.setText(shangping.getComment_total() + "人评价");
				shangputext3.setText(shangping.getMobile());
				shangputext4.setTypeface(iconfont);
				shangputext5.setTypeface(iconfont);
				shangputext6.setText(shangping.getAddress());
				// Each of the three tabs gets a third of the width minus 20 px. For example, 1080
				// gives (1080 − 20)/3 = 353.
				tabView = new TabView1(ShangpuActivity.this, handler, 0,
						(width - 20) / 3);
				tabView.addTab("商品", "商品", getShangpingList(shangping
						.getShangping()));
				tabView.addTab("团购", "团购", getTuangouList(shangping.getTuangou()));
				tabView.addTab("评价", "评价", getPingjiaList(shangping.getPingjia()));
				tablinear.addView(tabView, FFParams);
				// Shows the tab named by tag, which is "商品", the first tab, unless a what-0
				// message set another.
				tabView.showTab(tag);
			}
		}

		// 评价列表
		private View getPingjiaList(
				final ArrayList<HashMap<String, String>> pingjia) {
			// The SimpleAdapter binds user_name, add_time, content and reply from each map to the
			// four TextViews of simple_list_item_18.
			ListView list = new ListView(ShangpuActivity.this);
			list.setDividerHeight(1);
			list.setFadingEdgeLength(0);
			list.setDivider(getResources().getDrawable(R.drawable.xian1));
			SimpleAdapter adapter = new SimpleAdapter(ShangpuActivity.this,
					pingjia, R.layout.simple_list_item_18, new String[] {
							"user_name", "add_time", "content", "reply" },
					new int[] { R.id.shangjiatext1, R.id.shangjiatext2,
							R.id.shangjiatext3, R.id.shangjiatext4 });
			list.setAdapter(adapter);
			return list;
		}

		// 团购列表
		private View getTuangouList(
				final ArrayList<HashMap<String, String>> tuangou
				) {
			View view;
			// With no group-buy data, the tab holds an empty ImageView instead of a list.
			if (tuangou == null) {
				view = new ImageView(ShangpuActivity.this);
			} else {
				ListView list = new ListView(ShangpuActivity.this);
				view = list;
				ShangpingAdapter2 adapter = new ShangpingAdapter2(ShangpuActivity.this,
						tuangou,width,height);
				list.setAdapter(adapter);
				list.setDividerHeight(1);
				list.setFadingEdgeLength(0);
				list.setDivider(getResources().getDrawable(R.drawable.xian1));
				list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View itemView,
							int position, long id) {
						Intent intent = new Intent(ShangpuActivity.this,
								ShangpingInfoActivity.class);
						// Writes into the activity's own Bundle, so the next screen also receives
						// the original extras such as "id", plus the tapped item's fields.
						bundle.putString("isshangpuormain", "shangpu");
						bundle.putString("goods_id",tuangou.get(position).get("goods_id"));
						bundle.putString("title",tuangou.get(position).get("title"));
						bundle.putString("original_price",tuangou.get(position).get("original_price"));
						bundle.putString("now_price",tuangou.get(position).get("now_price"));
						bundle.putString("thumb_url",tuangou.get(position).get("thumb_url"));
						bundle.putString("sale_total",tuangou.get(position).get("sale_total"));
						bundle.putString("praise",tuangou.get(position).get("praise"));
						bundle.putString("group_price",tuangou.get(position).get("group_price"));
						intent.putExtras(bundle);
						startActivity(intent);
						// Closes this shop screen after launching the item screen.
						finish();
					}
				});
			}
			return view;
		}

		// 商品列表
		private View getShangpingList(
				final ArrayList<HashMap<String, String>> shangping) {
			// Same item-click flow as the group-buy tab, but the list is always built.
			ListView list = new ListView(ShangpuActivity.this);
			ShangpingAdapter2 adapter = new ShangpingAdapter2(ShangpuActivity.this,
					shangping,width,height);
			list.setAdapter(adapter);
			list.setDividerHeight(1);
			list.setFadingEdgeLength(0);
			list.setDivider(getResources().getDrawable(R.drawable.xian1));
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View itemView,
						int position, long id) {
					Intent intent = new Intent(ShangpuActivity.this,
							ShangpingInfoActivity.class);
					bundle.putString("isshangpuormain", "shangpu");
					bundle.putString("goods_id",shangping.get(position).get("goods_id"));
					bundle.putString("title",shangping.get(position).get("title"));
					bundle.putString("original_price",shangping.get(position).get("original_price"));
					bundle.putString("now_price",shangping.get(position).get("now_price"));
					bundle.putString("thumb_url",shangping.get(position).get("thumb_url"));
					bundle.putString("sale_total",shangping.get(position).get("sale_total"));
					bundle.putString("praise",shangping.get(position).get("praise"));
					bundle.putString("group_price",shangping.get(position).get("group_price"));
					intent.putExtras(bundle);
					startActivity(intent);
					finish();
				}
			});
			return list;
		}

	};

	/**
	 * 加载图片
	 * 
	 * @param img
	 *            图片空间
	 * @param path
	 *            图片路径
	 */
	private void LoadImage(ImageView img, String path) {
		// AsyncTaskImageLoad is given the target view and executed with the single path. The
		// calling thread then pauses 50 ms.
		AsyncTaskImageLoad async = new AsyncTaskImageLoad(img); // 传imageview
		async.execute(new String[] { path }); // 传路径
		SystemClock.sleep(50);
	}

}
