/*
 * Builds a group-buy screen: a timed, wrapping image carousel with page dots, a product list and a
 * category popup, all filled from one fetched data object. onCreate shows a waiting animation and
 * starts a background thread. The thread retries the fetch until it gets a result or the volatile
 * thread flag is cleared, then posts message 0 to the main-thread handler, which builds every
 * view. The handler also takes message 1 (popup closed), 2 (carousel step) and 3 (carousel tap).
 * gouwu, picture_path, index and dots are shared, so picture_path must be set before initDots,
 * setCurDot or the carousel timer task run.
 */
package com.solmeza.zhoubianInterface;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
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
import com.solmeza.view.TuangouAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AmbitusOption4 extends Activity{
	private ViewPager viewpager=null;//适配器
	private ListView listView=null;//团购商品列表
	private LinearLayout tuangoulinearlayout;
	private TuangouPopMenu popMenu;
	/**
	 * Written by lifecycle callbacks on the main thread and read by the fetch loops on worker
	 * threads; volatile makes a cleared flag visible to a running loop.
	 */
	private volatile boolean thread = true;//控制线程的变量
	/**
	 * timer1 and task1 are non-null only while the popup is open; both are nulled together when it
	 * closes.
	 */
	private Timer timer1 = null;//控制popmenu的定时变量
	private TimerTask task1 = null;//定时线程
	/**
	 * Created only after the first successful fetch, so it can still be null in onDestroy.
	 */
	private Timer timer = null;//轮播图的定时器
	private Runnable loader;
	private Thread loaderThread;
	private TextView[] dots;//导航dot的数组
	private int currentIndex;//记录当前选中的位置
	private int page=1;//团购的页码
	/**
	 * Written on the timer thread by task and read on the main thread by message 2.
	 */
	private int index = 0;//viewpager的页码
	private int width,height;//屏幕的宽度和高度
	private TextView shuaixuan,backButton;//全局筛选和返回按钮
	/**
	 * Its length sets the number of dots and the point where auto-scroll wraps to 0.
	 */
	private String[] picture_path;//轮播图的图片网址
    /**
     * Flipped each time the carousel jumps between its ends, just before the adapter is notified.
     */
    public static boolean isNotChange;
	/**
	 * Replaced by every fetch; it is null while a retry loop is still failing.
	 */
	GouwuData gouwu;//团购Json的JavaBean
	private TextView xiaoquming;//小区名称
	private MyScrollView scrollview;//竖直的滚动视图
	private RelativeLayout gameviewrelative;//游戏等待的控件容器
	LinearLayout.LayoutParams FFParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
	/**
	 * Size used for each navigation dot.
	 */
	LinearLayout.LayoutParams WWParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT,
			LinearLayout.LayoutParams.WRAP_CONTENT);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.shoppingoption4);
		// Width scales the carousel height and is passed to the list adapter and the popup.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		height = dm.heightPixels;
		Typeface iconfont = Typeface.createFromAsset(getAssets(), "iconfont/iconfont.ttf");
		gameviewrelative = (RelativeLayout) findViewById(R.id.gameviewrelative);
		// A 100x100 waiting view is centred while the content stays invisible; message 0 hides it
		// and shows the content.
		GameView gameView = new GameView(this);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams( 100, 100 );
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		gameviewrelative.addView(gameView,layoutParams);
		tuangoulinearlayout = (LinearLayout) findViewById(R.id.tuangoulinearlayout);
		tuangoulinearlayout.setVisibility(View.INVISIBLE);
		scrollview = (MyScrollView) findViewById(R.id.scrollview);
		xiaoquming = (TextView) findViewById(R.id.xiaoquming);
		xiaoquming.setText("团购");
		shuaixuan = (TextView) findViewById(R.id.shuaixuan);
		backButton = (TextView) findViewById(R.id.backButton);
		viewpager = (ViewPager) findViewById(R.id.viewpager);
		listView = (ListView) findViewById(R.id.tuangoulist);
		shuaixuan.setTypeface(iconfont);
		backButton.setTypeface(iconfont);
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				AmbitusOption4.this.finish();
			}
		});
		shuaixuan.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				try{
					// The button text doubles as the popup state. The shuaixuan text means closed
					// and the zhedie text means open. Opening needs popMenu, which exists only
					// after the first message 0.
					if(popMenu != null && AmbitusOption4.this.getResources().getString(R.string.shuaixuan).equals(shuaixuan.getText().toString())){
						WindowManager.LayoutParams lp=getWindow().getAttributes();
						// Dims the window to half while the popup is shown; messages 1 and item
						// clicks set it back to 1.
						lp.alpha = (float)0.5;
						getWindow().setAttributes(lp);
						popMenu.showAsDropDown(arg0);
						shuaixuan.setText(R.string.zhedie);
						// Polls every 100 ms on a daemon timer thread. Once the popup reports it
						// is not shown, for example after a touch outside it, it posts 1 so the
						// main thread resets the text and alpha.
						timer1 = new Timer(true);
						task1=new TimerTask() {
							public void run() {
								if(!popMenu.isShow()){
									handler.sendEmptyMessage(1);
								}
							}
						};
						timer1.schedule(task1,0,100);
					}else if(AmbitusOption4.this.getResources().getString(R.string.zhedie).equals(shuaixuan.getText().toString())){
						// timer1 keeps running after this dismiss; its next tick posts 1, which
						// cancels it and restores alpha.
						popMenu.dismiss();
						shuaixuan.setText(R.string.shuaixuan);
					}
				}catch(Resources.NotFoundException e){
					e.printStackTrace();
				}
			}
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The row position indexes recommend_list directly, the same list given to
				// TuangouAdapter. show_type "1" opens AmbitusOption22 with shop and goods ids, "2"
				// opens ShangpingInfoActivity with the item's fields, and other values do nothing.
				if("1".equals(gouwu.getRecommend_list().get(arg2).get("show_type"))){
					Intent intent = new Intent(AmbitusOption4.this,AmbitusOption22.class);
					Bundle bundle = new Bundle();
					bundle.putString("is_waimai_or_zhoubian", "zhoubian");
					bundle.putString("id", gouwu.getRecommend_list().get(arg2).get("shop_id"));
					bundle.putString("goods_id", gouwu.getRecommend_list().get(arg2).get("goods_id"));
					bundle.putString("show_type",gouwu.getRecommend_list().get(arg2).get("show_type"));
					intent.putExtras(bundle);
					AmbitusOption4.this.startActivity(intent);
				}else if("2".equals(gouwu.getRecommend_list().get(arg2).get("show_type"))){
					Intent intent = new Intent(AmbitusOption4.this,ShangpingInfoActivity.class);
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
					AmbitusOption4.this.startActivity(intent);
				}
			}
			
		});
		
		loader=new Runnable(){
			public void run(){
				try{
					Thread.sleep(100);
					// Retries with no delay. If onStop clears the flag before a result arrives,
					// the thread returns without posting, and the waiting view stays until
					// onRestart starts it again.
					while(thread){
						gouwu = AnalyticJson.getTuangouData(AmbitusOption4.this,
								String.valueOf(page),"", "group");
						if(gouwu != null){
							break;
						}
					}
					if(gouwu == null){
						return;
					}else{
						// The carousel timer starts only once data exists: first step after 3 s,
						// then every 3 s.
						timer = new Timer();
						timer.schedule(task, 3000, 3000);
					}
					// The handler reads the gouwu field rather than msg.obj, so both must hold the
					// same object.
					Message msg = handler.obtainMessage(0, gouwu);
					handler.sendMessage(msg);
				}catch(InterruptedException e){
					e.printStackTrace();
				}
			}
		};
		loaderThread=new Thread(loader);
		loaderThread.start();
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		thread = true;
		// The first load ends in onStop when no data has come yet, so it starts again here.
		if (gouwu == null && !loaderThread.isAlive()) {
			loaderThread = new Thread(loader);
			loaderThread.start();
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Resets the flag so retry loops started after the screen returns are not ended at once.
		thread = true;
		// Paired with onActivityStoped in onPause to report this screen's visibility to the push
		// library.
		XGPushManager.onActivityStarted(this);
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Lets later getIntent calls return the newest intent instead of the one that created the
		// activity.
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
		// Clearing the flag ends any fetch retry loop. It is set back to true in onResume, so a
		// retry loop started after the screen returns, for example from a menu choice, runs again.
		thread = false;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(timer != null){
			timer.cancel();
		}
	}
	/**
	 * Runs on the timer thread. It takes the current page, adds one and wraps at
	 * picture_path.length, then posts 2 so the main thread moves the pager. Example: 3 pictures,
	 * page 2, gives 3, which wraps to 0.
	 */
	private TimerTask task = new TimerTask() {
		@Override
		public void run() {
			Message message = new Message();      
			message.what = 2;  
			AmbitusOption4.this.index=viewpager.getCurrentItem();
			AmbitusOption4.this.index++;
			if(AmbitusOption4.this.index == picture_path.length){
				AmbitusOption4.this.index = 0;
			}
			handler.sendMessage(message);
		}
	};
	AdapterView.OnItemClickListener popmenuItemClickListener = new AdapterView.OnItemClickListener(){
		public void onItemClick(AdapterView<?> adapterView,View view,final int position,long id){
			// Polling stops first, so no message 1 arrives during the reload. The waiting view
			// returns and full alpha is restored before the fetch starts.
			timer1.cancel();
			task1.cancel();
			task1=null;
			timer1=null;
			gameviewrelative.setVisibility(View.VISIBLE);
			tuangoulinearlayout.setVisibility(View.INVISIBLE);
			shuaixuan.setText(R.string.shuaixuan);
			WindowManager.LayoutParams lp=getWindow().getAttributes();
			lp.alpha = (float)1;
			getWindow().setAttributes(lp);
			Runnable run=new Runnable(){
				public void run(){
					try{
						Thread.sleep(100);
						// 先取出分类id，请求失败时gouwu为null，重试仍需使用
						String catId = gouwu.getCat_list().get(position).get("cat_id");
						// Same retry loop as the first load, filtered by the chosen category at
						// the same page. The carousel timer from the first load keeps running.
						while(thread){
							gouwu = AnalyticJson.getTuangouData(AmbitusOption4.this,
									String.valueOf(page),catId,"group");
							if(gouwu != null){
								break;
							}
						}
						if(gouwu == null){
							return;
						}
						Message msg = handler.obtainMessage(0, gouwu);
						handler.sendMessage(msg);
					}catch(InterruptedException e){
						e.printStackTrace();
					}
				}
			};
			Thread t=new Thread(run);
			t.start();
			popMenu.dismiss();
		}
	};
	/**
	 * Created with the activity on the main thread, so every case here runs on the main thread and
	 * may touch views.
	 */
	private  Handler handler=new Handler(){
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			switch(msg.what){
				case 0:
					gameviewrelative.setVisibility(View.GONE);
					tuangoulinearlayout.setVisibility(View.VISIBLE);
					final List<View> views = new ArrayList<View>();
					// With no flash list, picture_path gets three placeholder entries but no page
					// views are added, so three dots appear over an empty pager.
					if(gouwu.getFlash_list() == null || gouwu.getFlash_list().size() <= 0){
						picture_path = new String[3];
						for(int i=0;i<3;i++){
							picture_path[i]=String.valueOf(R.drawable.jiazaizhong);
						}
					}else{
						picture_path = new String[gouwu.getFlash_list().size()];
						for(int i=0;i<gouwu.getFlash_list().size();i++){
							picture_path[i] = gouwu.getFlash_list().get(i).get("ad_image");
							ImageView imageView = new ImageView(AmbitusOption4.this);
							imageView.setImageResource(R.drawable.jiazaizhong);
							// i is always below the length here, so the modulo leaves i unchanged.
							LoadImage(imageView,picture_path[i%picture_path.length]);
							imageView.setScaleType(ImageView.ScaleType.FIT_XY); 
							imageView.setLayoutParams( new ViewGroup.LayoutParams(
									ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
							views.add(imageView);
						}
					}
					ViewGroup.LayoutParams linear=viewpager.getLayoutParams();
					// Keeps a 220:480 height-to-width ratio. Example: width 1080 gives a height of
					// 495 px.
					linear.height = (int)(220f * (width / 480f));
					viewpager.setLayoutParams(linear);
					final ViewPagerAdapter1 vpAdapter=new ViewPagerAdapter1(views,handler);
					viewpager.setAdapter(vpAdapter);
					viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
						private int state;
						@Override
						public void onPageSelected(int arg0) {
							setCurDot(arg0);
						}
						
						@Override
						public void onPageScrolled(int arg0, float arg1, int arg2) {
							// Offset and pixels both 0 mean the pager rests exactly on a page.
							// State 1 is dragging. Dragging at the first page jumps to the last
							// without animation, and at the last page it jumps to the first, so
							// the carousel wraps.
							if(arg1+arg2==0){
								if (state==1 && arg0==0) {
									isNotChange = !isNotChange;
									vpAdapter.notifyDataSetChanged();
									viewpager.setCurrentItem(vpAdapter.getCount()-1,false);
								}else if(state==1 && arg0==vpAdapter.getCount()-1){
	                                isNotChange = !isNotChange;
	                                vpAdapter.notifyDataSetChanged();
	                                viewpager.setCurrentItem(0,false);
	                            }
							}
						}
						
						@Override
						public void onPageScrollStateChanged(int arg0) {
							state = arg0;
						}
					});
					//添加导航图标
					initDots();
					TuangouAdapter shangpingAdapter = new TuangouAdapter(AmbitusOption4.this,
							gouwu.getRecommend_list(),width,height);
					listView.setAdapter(shangpingAdapter);
					// Expands the list to its full content height so the outer scroll view scrolls
					// it; the view then goes back to the top.
					AmbitusOption4.this.setListViewHeightBasedOnChildren(listView);
					scrollview.smoothScrollTo(0, 0);
					// Rebuilt on every message 0, including category reloads, so the popup lists
					// the newest cat_list.
					popMenu = new TuangouPopMenu(AmbitusOption4.this,handler,width);
					popMenu.addItems(gouwu.getCat_list());
					popMenu.setOnItemClickListener(popmenuItemClickListener);
					break;
				case 1:
					// A null timer1 means the popup was already closed by an item click or an
					// earlier 1, so queued duplicates are ignored.
					if(null == timer1){
						break;
					}
					timer1.cancel();
					task1.cancel();
					task1=null;
					timer1=null;
					if(null != popMenu){
						popMenu.dismiss();
						shuaixuan.setText(R.string.shuaixuan);
						WindowManager.LayoutParams lp=getWindow().getAttributes();
						lp.alpha = (float)1;
						getWindow().setAttributes(lp);
					}
					break;
				case 2:
					viewpager.setCurrentItem(AmbitusOption4.this.index);
					AmbitusOption4.this.setCurDot(AmbitusOption4.this.index);
					break;
				case 3://跳转
					// Takes ad_url of the current page modulo the flash list size and splits it on
					// '/'. The last segment picks the target. Example: "a/12/34/1" gives id 12,
					// goods 34 and type 1, which opens AmbitusOption22; type 2 opens
					// ShangpuActivity with id str[1].
					Log.i("ccc",":"+gouwu.getFlash_list().get(
								viewpager.getCurrentItem() % gouwu.getFlash_list().size()).get("ad_url"));
					String[] str=gouwu.getFlash_list().get(
								viewpager.getCurrentItem() % gouwu.getFlash_list().size())
								.get("ad_url").split("/");
					if("1".equals(str[str.length - 1])){
						Intent intent = new Intent(AmbitusOption4.this,AmbitusOption22.class);
						Bundle bundle = new Bundle();
						bundle.putString("is_waimai_or_zhoubian", "zhoubian");
						bundle.putString("goods_id", str[2]);
						bundle.putString("id", str[1]);
						intent.putExtras(bundle);
						startActivity(intent);
					}else if("2".equals(str[str.length - 1])){
						Intent intent = new Intent(AmbitusOption4.this,ShangpuActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("id", str[1]);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				break;
			}
		}
	};
	/**
	 * Adds up every row's measured height plus one divider between each pair. Example: 3 rows of
	 * 100 px with 2 px dividers give 304 px.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) { 
         ListAdapter listAdapter = listView.getAdapter();   
         if (listAdapter == null) { 
             // pre-condition 
             return; 
         } 
  
         int totalHeight = 0; 
         for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目 
             View listItem = listAdapter.getView(i, null, listView); 
             listItem.measure(0, 0); // 计算子项View 的宽高 
             totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度 
         } 
  
         ViewGroup.LayoutParams params = listView.getLayoutParams(); 
         params.height = totalHeight+ (listView.getDividerHeight() * Math.max(0, listAdapter.getCount()-1));  
         // listView.getDividerHeight()获取子项间分隔符占用的高度 
         // params.height最后得到整个ListView完整显示需要的高度 
         listView.setLayoutParams(params); 
  } 
	
	/**
	 * The image loads asynchronously into the view. The calling thread then pauses 50 ms, so
	 * building n carousel pages adds n times 50 ms.
	 */
	private void LoadImage(ImageView img,String path){
		AsyncTaskImageLoad async=new AsyncTaskImageLoad(img);
		async.execute(path);
		SystemClock.sleep(50);
		
	}
	//当要换页的时候，会调用这个方法
	private void setCurDot(int positon){
		// Ignores positions outside picture_path and repeats of the current one. The current
		// page's dot is the disabled one, and the previous dot is re-enabled.
		if(positon < 0 || positon > picture_path.length - 1 || currentIndex == positon){
			return;
		}
		dots[positon].setEnabled(false);
		dots[currentIndex].setEnabled(true);
		currentIndex = positon;
	}
	//添加导航图标
	private void initDots(){
		LinearLayout ll = (LinearLayout)findViewById(R.id.ll);
		// Removes the old dots so a reload does not stack new ones after them.
		ll.removeAllViews();
		Typeface iconfont = Typeface.createFromAsset(getAssets(), "iconfont/iconfont.ttf");
		for(int i = 0;i  < picture_path.length;i++){
			TextView textView = new TextView(this);
			textView.setText(R.string.diyuan);
			textView.setTypeface(iconfont);
			ColorStateList csl = getBaseContext().getResources().getColorStateList(R.color.dot);
			if (csl != null) {
				textView.setTextColor(csl);
			}
			textView.setTextSize(10);
			textView.setPadding(0, 0, 10, 0);
			textView.setClickable(true);
			textView.setLayoutParams(WWParams);
			ll.addView(textView);
		}
		dots = new TextView[picture_path.length];
		for(int i = 0;i < picture_path.length;i++){
			dots[i] = (TextView)ll.getChildAt(i);
			dots[i].setEnabled(true);
			dots[i].setTypeface(iconfont);
			dots[i].setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// Reads the index stored by setTag below, so a tapped dot moves the pager to
					// its own page.
					AmbitusOption4.this.index = (Integer)arg0.getTag();
					viewpager.setCurrentItem(AmbitusOption4.this.index);
					setCurDot(AmbitusOption4.this.index);
				}
			});
			dots[i].setTag(i);
		}
		// Starts with the first dot marked, matching page 0 of the new adapter.
		currentIndex = 0;
		dots[currentIndex].setEnabled(false);
	}
}
