/*
 * Shows a paged list of nearby shops: a background thread fetches page 1 through
 * AnalyticJson.getShangpuData while a GameView loading animation plays, then posts the rows to the
 * main-thread handler, which installs a ZhoubianAdapter and the category filter popup. Every later
 * step follows the same pattern: a worker thread fetches data and sends a numbered message, and
 * the matching handler case updates the list. Pull-to-refresh, load-more and category choices each
 * start such a thread. The static page counter and cat_id are shared between the worker threads
 * and the handler. popMenu is created while handling message 0, so the filter button and category
 * clicks rely on that first load having finished.
 */
package com.solmeza.zhoubianInterface;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zhlc.R;
import com.tencent.android.tpush.XGPushManager;
import com.solmeza.data.ShangpuData;
import com.solmeza.util.AnalyticJson;
import com.solmeza.util.GameView;
import com.solmeza.view.XListView;
import com.solmeza.view.ZhoubianAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class AmbitusOption1 extends Activity implements XListView.IXListViewListener{

	// 返回键
	private TextView backButton;
	
	private RelativeLayout gameviewrelative;
	
	private LinearLayout zhoubianlinearlayout;
	
	/**
	 * Rows currently shown. Item clicks and the category lookup read from it, and refresh or a
	 * category choice replaces it only when the new fetch returned rows.
	 */
	private ArrayList<ShangpuData> map_list = null;
	
	/**
	 * Holds the latest load-more page until message 7 appends it to the adapter.
	 */
	private ArrayList<ShangpuData> map_list1 = null;
	
	private int width;
	
	private int height;
	
	private XListView listView = null;
	
	private boolean thread = true;
	
	LinearLayout.LayoutParams FFParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
	private ZhoubianAdapter adapter;
	/**
	 * Next page number to request. It is static, so it is shared by every instance; after the
	 * first load it is 2, and each successful fetch increments it.
	 */
	private static int page = 1;
	/**
	 * Category chosen in the filter popup. It is null until a category is picked, and it is passed
	 * to refresh and load-more fetches.
	 */
	private String cat_id;
	private Handler mHandler;
	
	/* 筛选菜单 */
	private TextView shuaixuan;
	private ShoppingPopMenu popMenu;
	/**
	 * The timer and task poll the popup while it is open; they are set only while the filter
	 * button shows its open label.
	 */
	private Timer timer;
	private TimerTask task;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.shoppingoption1);
		
		// 获取屏幕宽和高
		DisplayMetrics dm = new DisplayMetrics();  
	    getWindowManager().getDefaultDisplay().getMetrics(dm);  
	    width = dm.widthPixels;  
	    height = dm.heightPixels;  
		
		// 加载字体样式
		Typeface iconfont = Typeface.createFromAsset(this.getAssets(), "iconfont/iconfont.ttf");
		
		// Reset here because page is static and may still hold a count from an earlier instance.
		page = 1;
		gameviewrelative = (RelativeLayout) findViewById(R.id.gameviewrelative);
		// 游戏绘制动画
		GameView gameView = new GameView(this);
		// The animation is 100 by 100 pixels and centered in its container, and it stays shown
		// until the first data arrives.
		android.widget.RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(100, 100);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		gameviewrelative.addView(gameView, layoutParams);
		
		zhoubianlinearlayout = (LinearLayout) findViewById(R.id.zhoubianlinearlayout);
		// 设置不可见
		zhoubianlinearlayout.setVisibility(View.INVISIBLE);
		
		shuaixuan = (TextView) findViewById(R.id.shuaixuan);
		// 返回键
		backButton = (TextView) findViewById(R.id.backButton);
		// 添加列表
		listView = (XListView) findViewById(R.id.zhoubianlist);
		// A transparent selector, so tapped rows show no highlight.
		listView.setSelector(new ColorDrawable(0));
		
		shuaixuan.setTypeface(iconfont);
		
		mHandler = new Handler();
		
		// 单击筛选
		shuaixuan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
				// The button's text doubles as its state: the filter label means the popup is
				// closed, and the collapse label means it is open.
				if(getResources().getString(R.string.shuaixuan).equals(shuaixuan.getText().toString())) {
					
					// 设置背景为半透明
					WindowManager.LayoutParams lp = getWindow().getAttributes();  
					// Dims the whole window to half opacity while the popup is shown; message 1 or
					// a category click sets it back to 1.
					lp.alpha = 0.5f;  
					getWindow().setAttributes(lp);
					// 显示筛选列表
					popMenu.showAsDropDown(arg0);
					
					shuaixuan.setText(R.string.zhedie);
					
					
					// 定时检查筛选列表是否已关闭
					timer = new Timer(true);
					task = new TimerTask() {
						public void run() {
							if(!popMenu.isShow()) {
								handler.sendEmptyMessage(1);
							}
						}
					};
					timer.schedule(task, 0, 100);
					
					
				}else if(getResources().getString(R.string.zhedie).equals(shuaixuan.getText().toString())){
					// 隐藏筛选列表
					popMenu.dismiss();
					shuaixuan.setText(R.string.shuaixuan);
				}
				
			}
		});
		
		backButton.setTypeface(iconfont);
		// 单击返回键
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		// The network fetch runs off the main thread, and the result reaches the handler as
		// message 0 with the list as its object.
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(100);
					// 初始化数据
					map_list = AnalyticJson.getShangpuData(AmbitusOption1.this, String.valueOf(page), "");
					// Page 1 has been fetched, so the next load-more asks for page 2.
					++page;
					handler.sendMessage(handler.obtainMessage(0, map_list));
				} catch (InterruptedException e) {
					e.printStackTrace();
				}          
			}
		};
		new Thread(runnable).start();
	}
	
	/**
	 * Message codes: 0 first load, 1 popup closed, 2 refresh, 3 load more, 4 no more data, 5 list
	 * after a category change, 6 refreshed list, 7 appended page.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// 隐藏加载动画
				gameviewrelative.setVisibility(View.GONE);
				// 设置周边商圈可见
				zhoubianlinearlayout.setVisibility(View.VISIBLE);
				final ArrayList<ShangpuData> shangping = (ArrayList<ShangpuData>) msg.obj;
				adapter = new ZhoubianAdapter(AmbitusOption1.this, shangping, width, height);
				listView.setAdapter(adapter);
				// 加载更多数据
				listView.setPullLoadEnable(true);
				listView.setXListViewListener(AmbitusOption1.this);
				// 列表项点击事件
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// Positions are shifted by one, so position 1 maps to map_list index 0.
						// show_type "1" opens AmbitusOption22 as a nearby shop, "2" opens
						// ShangpuActivity, and any other value does nothing.
						if("1".equals(map_list.get(position-1).getShow_type())) {
							Intent intent = new Intent(AmbitusOption1.this, AmbitusOption22.class);
							Bundle bundle = new Bundle();
							bundle.putString("is_waimai_or_zhoubian", "zhoubian");
							bundle.putString("id", map_list.get(position-1).getId());
							bundle.putString("shop_name", map_list.get(position-1).getShop_name());
							bundle.putString("shop_logo", map_list.get(position-1).getShop_logo());
							bundle.putString("show_type", map_list.get(position-1).getShow_type());
							intent.putExtras(bundle);
							startActivity(intent);
						}else if("2".equals(map_list.get(position-1).getShow_type())) {
							Intent intent = new Intent(AmbitusOption1.this, ShangpuActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("id", map_list.get(position-1).getId());
							bundle.putString("shop_name", map_list.get(position-1).getShop_name());
							bundle.putString("shop_logo", map_list.get(position-1).getShop_logo());
							bundle.putString("show_type", map_list.get(position-1).getShow_type());
							intent.putExtras(bundle);
							startActivity(intent);
						}
					}
				});
				
				// Categories come from the first row's cat_list. A failure while adding them is
				// only logged, and the popup then has no items.
				popMenu = new ShoppingPopMenu(AmbitusOption1.this, handler, width);
				try {
					popMenu.addItems(shangping.get(0).getCat_list());
				} catch (Exception e) {
					e.printStackTrace();
				}
				popMenu.setOnItemClickListener(popmenuItemClickListener);
				
				break;
			case 1:
				// Timer and task are cleared so the next opening of the popup creates a fresh
				// pair.
				timer.cancel();
				task.cancel();
				task = null;
				timer = null;
				
				if (popMenu != null) {
					popMenu.dismiss();
					
					shuaixuan.setText(R.string.shuaixuan);
					// 设置背景为原色
					WindowManager.LayoutParams lp = getWindow().getAttributes();  
					lp.alpha = 1f;  
					getWindow().setAttributes(lp);
				}
				break;
			case 2:
				Runnable runnable2 = new Runnable() {
					@Override
					public void run() {
						try {
							Thread.sleep(100);
							// Refresh restarts at page 1 with the current category and keeps the
							// old rows if the fetch comes back empty; either way page ends at 2.
							page = 1;
							// 获取周边商圈数据
							ArrayList<ShangpuData> map_list2 = AnalyticJson.getShangpuData(AmbitusOption1.this, String.valueOf(page), cat_id);
							if(map_list2!=null&&map_list2.size()>0) {
								map_list = map_list2;
							}
							++page;
							handler.sendEmptyMessage(6);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}          
					}
				};
				new Thread(runnable2).start();
				break;
			case 3:
				Runnable runnable1 = new Runnable() {
					@Override
					public void run() {
						try {
							Thread.sleep(100);
							// 判断对象是否为空
							if(map_list != null && map_list.size() > 1) {
								map_list1 = AnalyticJson.getShangpuData(AmbitusOption1.this, String.valueOf(page), cat_id);
								// 判断对象是否为空
								if(map_list1 != null && map_list1.size()>0) {
									++page;
									handler.sendEmptyMessage(7);
								}else {
									handler.sendEmptyMessage(4);
								}
							}else {
								handler.sendEmptyMessage(4);
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
						}          
					}
				};
				new Thread(runnable1).start();
				break;
			case 4:
				// Tells the user that all data is loaded, then stops the footer indicator.
				Toast.makeText(AmbitusOption1.this, "数据已全部加载！", Toast.LENGTH_SHORT).show();
				onLoad();
				break;
			case 5:
				// 隐藏加载动画
				gameviewrelative.setVisibility(View.GONE);
				// 设置周边商圈可见
				zhoubianlinearlayout.setVisibility(View.VISIBLE);
				final ArrayList<ShangpuData> shangping1 = (ArrayList<ShangpuData>) msg.obj;
				adapter = new ZhoubianAdapter(AmbitusOption1.this, shangping1, width, height);
				listView.setAdapter(adapter);
				// 加载更多数据
				listView.setPullLoadEnable(true);
				listView.setXListViewListener(AmbitusOption1.this);
				break;
			case 6:
				// Rebuilds the adapter from map_list, which still holds the old rows if the
				// refresh returned none.
				adapter = new ZhoubianAdapter(AmbitusOption1.this, map_list, width, height);
				listView.setAdapter(adapter);
				onLoad();
				break;
			case 7:
				// Only the newly fetched page is handed to the adapter's refresh.
				adapter.refresh(map_list1);
				onLoad();
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}
	
	protected void onStop() {
		super.onStop();
		thread = false;
		
	}
	
	protected void onResume() {
		super.onResume();
		
		//信鸽推送
		XGPushManager.onActivityStarted(this);
	}
	
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
	}
	
	protected void onPause() {
		super.onPause();
				
		//信鸽推送
		XGPushManager.onActivityStoped(this);
	}
	
	protected void onDestroy() {
		super.onDestroy();
	}
	/**  
     * 停止刷新 
     * */
	private void onLoad() {
		// Called after every refresh or load-more outcome so that both the header and footer
		// indicators stop.
		listView.stopRefresh();
		listView.stopLoadMore();
	}
	
	@Override
	public void onRefresh() {
		// 刷新列表
        handler.sendEmptyMessage(2);
	}

	@Override
	public void onLoadMore() {
		// 加载更多
        handler.sendEmptyMessage(3);
	}
	
	// 筛选 的 item点击事件
	AdapterView.OnItemClickListener popmenuItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
			
			// Stops the polling timer first, so dismissing the popup at the end of this method
			// does not also trigger message 1.
			timer.cancel();
			task.cancel();
			task = null;
			timer = null;
			
			gameviewrelative.setVisibility(View.VISIBLE);
			// 设置周边商圈不可见
			zhoubianlinearlayout.setVisibility(View.INVISIBLE);
			
			shuaixuan.setText(R.string.shuaixuan);
			// 设置背景为原色
			WindowManager.LayoutParams lp = getWindow().getAttributes();  
			lp.alpha = 1f;  
			getWindow().setAttributes(lp);
			
			Runnable runnable = new Runnable() {
				public void run() {
					try {
						Thread.sleep(100);
						
						final ArrayList<ShangpuData> map_list3 = new ArrayList<ShangpuData>();
						
						// The category id is read from the first row's category list at the
						// clicked position.
						cat_id = map_list.get(0).getCat_list().get(position).get("cat_id");
						
						// Refetches every page loaded so far for the new category and concatenates
						// the results. For example, with page at 3 it fetches pages 1 and 2. page
						// itself is left unchanged.
						for(int i = 1; i < page; ++i) {
							// 刷新周边商圈数据
							ArrayList<ShangpuData> map_list2 = AnalyticJson.getShangpuData(AmbitusOption1.this, String.valueOf(i), cat_id);
							// 判断对象是否为空
							if(map_list2!=null&&map_list2.size()>0) {
								for(int j = 0; j < map_list2.size(); ++j) {
									map_list3.add(map_list2.get(j));
								}
							}
						}
						// 判断对象是否为空
						if(map_list3!=null&&map_list3.size()>0) {
							map_list = map_list3;
							handler.sendMessage(handler.obtainMessage(5, map_list3));
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			};
			new Thread(runnable).start();
			
			popMenu.dismiss();
		}
	};
}
