/*
 * Shows a page of promoted goods: a worker thread fetches the data, and the main-thread handler
 * then builds a looping image banner with dots, a list of recommended items and a category pop
 * menu. The handler is the hub, keyed by message code: 0 builds the page, 1 closes the menu, 2
 * advances the banner, 3 opens the tapped banner's target and 4 shows an appended page. Worker
 * threads write gouwu and page and send messages; the handler reads them on the main thread. The
 * volatile thread flag lets onStop end the retry loops, and onRestart restarts the first load if
 * it never finished.
 */
package com.solmeza.zhoubianInterface;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.zhlc.R;
import com.tencent.android.tpush.XGPushManager;
import com.solmeza.data.GouwuData;
import com.solmeza.mainInterface.ViewPagerAdapter1;
import com.solmeza.util.AnalyticJson;
import com.solmeza.util.GameView;
import com.solmeza.view.AsyncTaskImageLoad;
import com.solmeza.view.MyScrollView;
import com.solmeza.view.TejiaAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Data arrives only through the handler, so views that depend on gouwu or picture_path are touched
 * only after SUCCESS has run.
 */
public class AmbitusOption5 extends Activity{	
	private static final int SUCCESS = 0;
	private static final int CATEGORY = 1;
	/**
	 * Flipped each time onPageScrolled jumps the pager between its first and last page; being
	 * static, it is shared by every instance.
	 */
	public static boolean isNotChange;
	private ViewPager viewpager = null;
	private ListView listView = null;
	private MyScrollView scrollview;
	private TextView xiaoquming, shuaixuan, backButton;
	private RelativeLayout gameviewrelative;
	private LinearLayout tuangoulinearlayout;
	private int width, height;
	/**
	 * Written on the main thread in lifecycle callbacks and read by the fetch loops on worker
	 * threads, hence volatile; false makes a loop stop retrying.
	 */
	private volatile boolean thread = true;
	/**
	 * Page number passed to every fetch; the first "hot" fetch therefore asks for page 1, and only
	 * a successful "hot" fetch advances it; a category pick resets it to 1.
	 */
	private int page = 1;
	/**
	 * Next banner position, computed on the timer thread and read by message 2 on the main thread.
	 */
	private int index = 0;
	private Timer timer1;
	private Timer timer;
	private Runnable run_shangping;
	private Thread loaderThread;
	private TimerTask task1;
	/**
	 * One entry per banner image; its length sets the dot count and the bound in setCurDot.
	 * Without flash data it holds three drawable ids as strings.
	 */
	private String[] picture_path;
	private TejiaPopMenu popMenu;// 分类菜单
	private int currentIndex;// 底部小圆点图片
	private TextView[] dots;// 用户装底部小蓝点的数组
	/**
	 * Height of the scroll content at the last update, kept so message 4 can scroll near where new
	 * rows begin.
	 */
	private int oldHeight = 0, newHeight = 0;
	GouwuData gouwu;
	private TejiaAdapter shangpingAdapter;
	LinearLayout.LayoutParams FFParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
			LinearLayout.LayoutParams.FILL_PARENT);// 外层布局宽高
	LinearLayout.LayoutParams WWParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
			LinearLayout.LayoutParams.WRAP_CONTENT);
	// ---------------------------定时任务--------------------------
	private TimerTask task_change = new TimerTask() {

		@Override
		public void run() {
			// Runs on the Timer thread every 3 s; e.g. with 4 images and item 3 showing, index
			// becomes 4, equals the length and wraps to 0.
			Message msg = new Message();
			msg.what = 2;
			index = viewpager.getCurrentItem();
			index++;
			if (index == picture_path.length) {
				index = 0;
			}

			handler.sendMessage(msg);
		}
	};

	// --------------------------定时任务------------------------------
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Created in a field initializer while the activity is built on the main thread, so
			// every case below runs on the main thread.
			super.handleMessage(msg);

			switch (msg.what) {
			case SUCCESS:
				// Sent both by the first load and by a category reload, so all of this rebuilds
				// the page from the current gouwu.
				gameviewrelative.setVisibility(View.GONE);
				tuangoulinearlayout.setVisibility(View.VISIBLE);

				List<View> views = new ArrayList<View>();
				if (gouwu.getFlash_list() != null
						&& gouwu.getFlash_list().size() > 0) {
					picture_path = new String[gouwu.getFlash_list().size()];
					for (int i = 0; i < gouwu.getFlash_list().size(); i++) {
						// 图片路径
						picture_path[i] = gouwu.getFlash_list().get(i)
								.get("ad_image");
						// 将imageview添加进views
						ImageView imageView = new ImageView(AmbitusOption5.this);

						imageView.setImageResource(R.drawable.jiazaizhong);
						LoadImage(
								imageView,
								picture_path[i
										% picture_path.length]);
						
						
						
						imageView.setScaleType(ImageView.ScaleType.FIT_XY);
						imageView.setLayoutParams(new ViewGroup.LayoutParams(
								ViewGroup.LayoutParams.FILL_PARENT,
								ViewGroup.LayoutParams.FILL_PARENT));
						views.add(imageView);
					}
				} else {
					// Fallback of three placeholder entries; views stays empty, but three dots are
					// still drawn.
					picture_path = new String[3];
					for (int i = 0; i < 3; i++) {

						picture_path[i] = String.valueOf(R.drawable.jiazaizhong);
					}
				}
				ViewGroup.LayoutParams linearParams = viewpager
						.getLayoutParams();// 取viewpager当前的布局参数
				// Banner height keeps a 220:480 ratio to screen width; at 1080 px wide it is 220 ×
				// 2.25 = 495 px.
				linearParams.height = (int) (220 * (width / 480f));
				viewpager.setLayoutParams(linearParams);// 按屏幕宽度设置viewpager的高度
				// --------------------------------
				final ViewPagerAdapter1 vpAdapter = new ViewPagerAdapter1(views, handler);
				viewpager.setAdapter(vpAdapter);// 为viewpager注册适配器
				viewpager
						.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
							// Latest scroll state; 1 is ViewPager.SCROLL_STATE_DRAGGING, so the
							// wrap below fires only while the user drags.
							private int state;

							// 当pagerview停留在某一页的时候调用
							public void onPageSelected(int page) {

								setCurDot(page);
							}

							// 滑动时调用
							public void onPageScrolled(int page, float offset,
									int offsetValue) {
								// 当offset+offsetValue=0时获取当前是第几页
								if (offset + offsetValue == 0)
									// 如果页面状态等于1，且停留在第一页。
									if (state == 1 && page == 0) {
										// Dragging past an end jumps without animation to the
										// other end; e.g. with 3 pages, dragging at page 2 sets
										// item 0, and at page 0 sets item 2.
										isNotChange = !isNotChange;
										// 重置视图
										vpAdapter.notifyDataSetChanged();
										// 将视图设置成最后一页
										viewpager.setCurrentItem(
												vpAdapter.getCount() - 1, false);

									} else if (state == 1
											&& page == vpAdapter.getCount() - 1) {
										// 如果页面状态等于1，且停留在最后一页，将isNotChange取反。
										isNotChange = !isNotChange;
										// 重置视图
										vpAdapter.notifyDataSetChanged();
										// 将视图设置成第一页
										viewpager.setCurrentItem(0, false);
									}
							}

							// 当page滑动状态改变时调用
							public void onPageScrollStateChanged(int state) {
								// 保持页面的状态，比如停留在某页。
								this.state = state;
								// Only records the state for onPageScrolled to read.
								return;
							}
						});
				// 底部小圆点
				initDots();// 初始化底部小圆点

				// The adapter wraps the same recommend list that later scroll-bottom fetches
				// extend.
				shangpingAdapter = new TejiaAdapter(AmbitusOption5.this, gouwu
						.getRecommend_list(), width, height);
				listView.setAdapter(shangpingAdapter);
				// The list sits inside a scroll view, so it is sized to show every row rather than
				// scroll itself.
				setListViewHeightBasedOnChildren(listView);

				// getHeight gives the size from the latest finished layout pass; this becomes the
				// baseline for message 4.
				newHeight = scrollview.getChildAt(0).getHeight();
				oldHeight = newHeight;
				scrollview.smoothScrollTo(0, 0);

				// Rebuilt on every SUCCESS so the menu lists the categories of the data just
				// loaded.
				popMenu = new TejiaPopMenu(AmbitusOption5.this, handler, width);
				popMenu.addItems(gouwu.getCat_list());
				popMenu.setOnItemClickListener(popmenuItemClickListener);

				break;
			// Sent by the 100 ms poll once the menu is hidden; several may be queued before the
			// cancel, so the null check lets later ones skip the timer step.
			case CATEGORY:
				if (timer1 != null) {
					timer1.cancel();
					task1.cancel();
				}
				task1 = null;
				timer1 = null;
				if (popMenu != null) {
					popMenu.dismiss();
					shuaixuan.setText(R.string.shuaixuan);
					// Undoes the 0.5 alpha set when the menu opened.
					WindowManager.LayoutParams lp = getWindow().getAttributes();// 恢复不透明
					lp.alpha = 1f;
					getWindow().setAttributes(lp);
				}
				break;
			// Posted by task_change; moves the pager to index and updates the dots.
			case 2:

				viewpager.setCurrentItem(index);
				setCurDot(index);

				break;
				//图片的点击事件
				case 3:
					
					Log.i("ccc",":" + gouwu.getFlash_list().get(viewpager.getCurrentItem() % gouwu.getFlash_list().size()).get("ad_url"));
					// ad_url is split on "/" and its last part picks the target; e.g. "a/12/34/1"
					// gives ["a","12","34","1"], opening AmbitusOption22 with id 12 and goods_id
					// 34. A last part of "2" opens ShangpuActivity with id str[1]; any other value
					// does nothing.
					String[] str = gouwu.getFlash_list().get(viewpager.getCurrentItem() % gouwu.getFlash_list().size()).get("ad_url").split("/"); 
					if ("1".equals(str[str.length-1])) { 
						Intent intent = new Intent(AmbitusOption5.this, AmbitusOption22.class);
						Bundle bundle = new Bundle();
						bundle.putString("is_waimai_or_zhoubian", "zhoubian");
						bundle.putString("goods_id", str[2]);
						bundle.putString("id",str[1]);
						intent.putExtras(bundle);
						startActivity(intent);
					} else if ("2".equals(str[str.length-1])) { 
						Intent intent = new Intent(AmbitusOption5.this, ShangpuActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("id", str[1]);
						intent.putExtras(bundle);
						startActivity(intent);
					}
					break;
			// Sent after each scroll-bottom fetch; the adapter is rebuilt so the list shows the
			// rows appended before this message.
			case 4:
				
				shangpingAdapter = new TejiaAdapter(AmbitusOption5.this,
						gouwu.getRecommend_list(), width, height);
				listView.setAdapter(shangpingAdapter);
				setListViewHeightBasedOnChildren(listView);
				
				// 让scrollview滑到新加载内容处
				if ((oldHeight + (int) (240 * (width / 480f))) < newHeight) {
					Log.i("ccc", "oldHeight:" + oldHeight);
					Log.i("ccc", "newHeight:" + newHeight);
					scrollview.smoothScrollTo(0, oldHeight
							+ (int) (240 * (width / 480f)));
				} else {
					Log.i("ccc", "oldHeight:" + oldHeight);
					Log.i("ccc", "newHeight:" + newHeight);
					scrollview.smoothScrollTo(0, oldHeight);
				}

				// Stored after scrolling as the baseline for the next page load.
				newHeight = scrollview.getChildAt(0).getHeight();
				oldHeight = newHeight;
				// Undoes the setState(true) made when the bottom was reached.
				scrollview.setState(false);
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.shoppingoption4);

		// Screen size in pixels feeds the banner height, the list adapter and the pop menu width.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		height = dm.heightPixels;

		// Icon font whose glyphs are shown by the two buttons and the dots.
		Typeface iconfont = Typeface.createFromAsset(getAssets(),
				"iconfont/iconfont.ttf");
		
		gameviewrelative = (RelativeLayout) findViewById(R.id.gameviewrelative);
		// A 100 by 100 px GameView centered in gameviewrelative, which stays visible until SUCCESS
		// swaps in the content.
		GameView gameView = new GameView(AmbitusOption5.this);// 实例化游戏界面
		RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(
				100, 100);
		rllp.addRule(RelativeLayout.CENTER_IN_PARENT);
		gameviewrelative.addView(gameView, rllp);
		
		tuangoulinearlayout = (LinearLayout) findViewById(R.id.tuangoulinearlayout);
		// Content stays hidden until SUCCESS makes it visible.
		tuangoulinearlayout.setVisibility(View.INVISIBLE);
		
		scrollview = (MyScrollView) findViewById(R.id.scrollview);

		xiaoquming = (TextView) findViewById(R.id.xiaoquming);
		xiaoquming.setText("特价");
		shuaixuan = (TextView) findViewById(R.id.shuaixuan);
		backButton = (TextView) findViewById(R.id.backButton);

		viewpager = (ViewPager) findViewById(R.id.viewpager);
		listView = (ListView) findViewById(R.id.tuangoulist);
		shuaixuan.setTypeface(iconfont);
		backButton.setTypeface(iconfont);

		// --------------返回键点击事件---------------
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				finish();
			}

		});
		// --------------筛选键点击事件---------------
		shuaixuan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// popMenu is null until the first SUCCESS, so taps before then do nothing.
				if (popMenu == null) {
					return;
				}
				// The button text doubles as menu state: the shuaixuan string means closed, zhedie
				// means open.
				if (getResources().getString(R.string.shuaixuan).equals(
						shuaixuan.getText().toString())) {
					WindowManager.LayoutParams lp = getWindow()
							.getAttributes();
					lp.alpha = 0.5f;
					getWindow().setAttributes(lp);

					popMenu.showAsDropDown(arg0);
					shuaixuan.setText(R.string.zhedie);

					// Daemon timer polling every 100 ms; when the menu is no longer shown, however
					// it was closed, CATEGORY restores the button text and window alpha.
					timer1 = new Timer(true);
					task1 = new TimerTask() {

						@Override
						public void run() {
							if (!popMenu.isShow()) {

								handler.sendEmptyMessage(CATEGORY);

							}
						}
					};

					timer1.schedule(task1, 0, 100);
				} else if (getResources().getString(R.string.zhedie).equals(
						shuaixuan.getText().toString())) {
					// The running poll then sees the menu hidden and sends CATEGORY, which
					// restores the alpha.
					popMenu.dismiss();
					shuaixuan.setText(R.string.shuaixuan);

				}

			}
		});
		// ------------------添加scrollview滑动到底部的监听------------------

		scrollview.setScrollBottomListener(new MyScrollView.ScrollBottomListener() {

			@Override
			public void scrollBottom() {
				Log.i("ccc", "setScrollBottomListener");
				// Set before fetching; message 4 clears it after the new rows are shown.
				scrollview.setState(true);
				new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							Thread.sleep(100);
							// The "hot" results of the current page are appended to the existing
							// recommend list on the UI thread, ahead of message 4, and page then
							// moves on to the next. If the fetch fails the list is unchanged, yet
							// message 4 is still sent to clear the loading state.
							final GouwuData gouwu2 = AnalyticJson
							.getTuangouData(AmbitusOption5.this, String
									.valueOf(page), "", "hot");
							if (gouwu2 != null) {
								// Advances only on success, so a failed page is asked for again on
								// the next bottom scroll.
								page++;
								handler.post(new Runnable() {
									public void run() {
										gouwu.getRecommend_list().addAll(
												gouwu2.getRecommend_list());
									}
								});
							}

							handler.sendEmptyMessage(4);
							
						} catch (InterruptedException e) {

							e.printStackTrace();
						}

					}
				}).start();
			}
		});

		// show_type "1" opens AmbitusOption22 with shop and goods ids; "2" opens
		// ShangpingInfoActivity with the row's fields; any other value is ignored. arg2 indexes
		// the recommend list directly.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				//判断是商品还是商铺
				if ("1".equals(gouwu.getRecommend_list().get(arg2).get("show_type"))) {
					Intent intent = new Intent(AmbitusOption5.this, AmbitusOption22.class);
					Bundle bundle = new Bundle();
					bundle.putString("is_waimai_or_zhoubian", "zhoubian");
					bundle.putString("id", gouwu.getRecommend_list().get(arg2).get("shop_id"));
					bundle.putString("goods_id", gouwu.getRecommend_list().get(arg2).get("goods_id"));
					bundle.putString("show_type", gouwu.getRecommend_list().get(arg2).get("show_type"));
					intent.putExtras(bundle);
					startActivity(intent);
				}else if ("2".equals(gouwu.getRecommend_list().get(arg2).get("show_type"))) {
					Intent intent = new Intent(AmbitusOption5.this, ShangpingInfoActivity.class);
					
					Bundle bundle = new Bundle();
					bundle.putString("isshangpuormain", "main");
					bundle.putString("goods_id", gouwu.getRecommend_list().get(arg2).get("goods_id"));
					bundle.putString("title", gouwu.getRecommend_list().get(arg2).get("title"));
					bundle.putString("original_price", gouwu.getRecommend_list().get(arg2).get("original_price"));
					bundle.putString("now_price", gouwu.getRecommend_list().get(arg2).get("now_price"));
					bundle.putString("thumb_url", gouwu.getRecommend_list().get(arg2).get("thumb_url"));
					bundle.putString("sale_total", gouwu.getRecommend_list().get(arg2).get("sale_total"));
					bundle.putString("group_price", gouwu.getRecommend_list().get(arg2).get("group_price"));
					intent.putExtras(bundle);
					startActivity(intent);
					
					
				}
				
			}
			
		});
		// -----------------------------------------------------
		run_shangping = new Runnable() {

			@Override
			public void run() {
				try {
					Thread.sleep(100);
					// Retries with no pause until data arrives or onStop clears thread.
					while (thread) {
						gouwu = AnalyticJson.getTuangouData(
								AmbitusOption5.this, String.valueOf(page), "", "promote");
						if (gouwu != null) {
							break;
						}
					}
					if (gouwu != null) {
						// The banner timer starts once data arrives; category reloads leave it as
						// it is.
						timer = new Timer();
						timer.schedule(task_change, 3000, 3000); // 3秒钟后启动这个任务，然后每隔3秒重复一次。
						// gouwu also rides along as the message object, but the handler reads the
						// field.
						handler.sendMessage(handler.obtainMessage(SUCCESS,
								gouwu));

					} else {
						// Reached when onStop ended the loop before any data came.
						return;
					}
				} catch (InterruptedException e) {

					e.printStackTrace();
				}
			}
		};
		loaderThread = new Thread(run_shangping);
		loaderThread.start();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Set before the restart check so a new loader thread can loop again.
		thread = true;
		// The first load ends in onStop when no data has come yet, so it starts again here.
		if (gouwu == null && !loaderThread.isAlive()) {
			loaderThread = new Thread(run_shangping);
			loaderThread.start();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Stops the retry loops of the first load and of a category reload.
		thread = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		thread = true;
		// 在onResume中调用
		XGPushManager.onActivityStarted(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Keeps getIntent returning the newest intent.
		setIntent(intent);

	}

	@Override
	protected void onPause() {
		super.onPause();
		// 在onPause中调用
		XGPushManager.onActivityStoped(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Ends the banner auto-advance; null when no data ever arrived.
		if (timer != null) {
			timer.cancel();
		}
	}
	
	/**
	 * 方法功能描述：动态设置ListView的高度
	 */

	public void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;
		int len = listAdapter.getCount();
		for (int i = 0; i < len; i++) { // listAdapter.getCount()返回数据项的数目
			// Each row is built fresh; measure(0, 0) passes UNSPECIFIED specs, so rows report
			// their natural height.
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Adds dividers between rows; e.g. 5 rows of 100 px with a 2 px divider give 500 + 4 × 2 =
		// 508 px.
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		listView.setLayoutParams(params);

	}
	// ----------------------图片的异步线程操作--------------------------------
		private void LoadImage(final ImageView img,final String path){
			AsyncTaskImageLoad asyncTask = new AsyncTaskImageLoad(img);
		
			asyncTask.execute(path);
			// Spaces loads 50 ms apart on the calling thread; from SUCCESS, 4 banner images hold
			// the main thread for 200 ms in all.
			SystemClock.sleep(50);

		}



	// ------------------------------执行循环滚动任务-----------------------------------------
	class ImageAdapter extends BaseAdapter {
		private Context context;

		public ImageAdapter(Context context) {
			this.context = context;
		}

		public int getCount() {
			return Integer.MAX_VALUE;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView = new ImageView(context);
			if (gouwu != null) {
				imageView.setImageResource(R.drawable.jiazaizhong);
				LoadImage(
						imageView,
						picture_path[position
								% picture_path.length]);
               
			} else {
				// Without data the entries are drawable ids stored as strings, parsed back here.
				imageView.setImageResource(Integer
						.valueOf(picture_path[position
								% picture_path.length]));
			}
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setLayoutParams(new Gallery.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
			return imageView;
		}
	}

	

	// 滑动到指定页面时，更新底部小圆点的选中状态
	private void setCurDot(int positon) {
		// Ignores positions outside picture_path and a repeat of the current dot; e.g. moving from
		// 0 to 2 disables dot 2 and enables dot 0.
		if (positon < 0 || positon > picture_path.length - 1
				|| currentIndex == positon) {
			return;
		}
		// A disabled dot marks the selected image, shown through the dot color state list.
		dots[positon].setEnabled(false);
		dots[currentIndex].setEnabled(true);

		currentIndex = positon;

	}

	// 初始化底部小蓝点图片
	private void initDots() {
		LinearLayout ll = (LinearLayout) findViewById(R.id.ll);

		// Cleared first so a rebuild after a category reload does not stack new dots on old ones.
		ll.removeAllViews();
		Typeface iconfont = Typeface.createFromAsset(getAssets(), "iconfont/iconfont.ttf");
		for (int i = 0; i < picture_path.length; i++) {

			TextView textView = new TextView(this);
			textView.setText(R.string.diyuan);
			textView.setTypeface(iconfont);
			ColorStateList csl = getBaseContext()
					.getResources().getColorStateList(R.color.dot);
			if (csl != null) {
				textView.setTextColor(csl);
			}

			textView.setTextSize(10);
			textView.setPadding(0, 0, 10, 0);
			textView.setClickable(true);

			textView.setLayoutParams(WWParams);
			ll.addView(textView);

		}
		// Filled from the children just added, in the same order, so dots[i] matches image i.
		dots = new TextView[picture_path.length];

		for (int i = 0; i < picture_path.length; i++) {
			dots[i] = (TextView) ll.getChildAt(i);
			dots[i].setEnabled(true);
			dots[i].setTypeface(iconfont);
			dots[i].setOnClickListener(new View.OnClickListener() {

				public void onClick(View arg0) {
					index = (Integer) arg0.getTag();
					viewpager.setCurrentItem(index);
					setCurDot(index);
				}
			});
			// The tag is the index the click listener reads back; it is set before any click can
			// happen.
			dots[i].setTag(i);
		}

		currentIndex = 0;// 默认设置选到第一张图片
		// Marks the first dot selected, matching the pager's first page.
		dots[currentIndex].setEnabled(false);
	}
	// --------------------弹出分类显示的popwindow的点击事件--------------------
			AdapterView.OnItemClickListener popmenuItemClickListener = new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, final int arg2,
						long arg3) {
					// timer1 and task1 were set when the menu opened; cancelling them first keeps
					// the poll from sending CATEGORY for this close.
					timer1.cancel();
					task1.cancel();
					task1 = null;
					timer1 = null;

						// Shows the loading view again until the reload sends SUCCESS.
						gameviewrelative.setVisibility(View.VISIBLE);
						tuangoulinearlayout.setVisibility(View.INVISIBLE);
						
						
						shuaixuan.setText(R.string.shuaixuan);
						WindowManager.LayoutParams lp = getWindow()
								.getAttributes();
						lp.alpha = 1f;
						getWindow().setAttributes(lp);
						
						Runnable run = new Runnable() {

							@Override
							public void run() {
								try {
									Thread.sleep(100);
									// A new category restarts paging, so later bottom scrolls
									// fetch from page 1.
									page = 1;
									// 先取出分类id，重试时gouwu可能已为null
									String cat_id = gouwu.getCat_list().get(arg2).get("cat_id");
									// Same retry loop as the first load, ended by onStop.
									while (thread) {
										gouwu = AnalyticJson.getTuangouData(
												AmbitusOption5.this, String.valueOf(page),
												cat_id, "promote");
										if (gouwu != null) {
											break;
										}
									}
									if (gouwu != null) {
										handler.sendMessage(handler.obtainMessage(
												SUCCESS, gouwu));

									} else {
										return;
									}
								} catch (InterruptedException e) {

									e.printStackTrace();
								}

							}
						};
						new Thread(run).start();

					
					// Dismissed after the reload starts; with the poll cancelled, the button text
					// and alpha were restored above instead.
					popMenu.dismiss();
				}
			};
}
