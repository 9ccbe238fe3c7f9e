/*
 * Hosts a community screen built on a sliding menu. A LeftFragment sits in the left pane, and the
 * center pane swaps among feed, forum, board and prompt fragments, under a header of three title
 * views and one action view. The activity passes its handler to every fragment it creates, and the
 * handler's what codes either rebuild the header and action view for a section or show a short
 * toast. A "com.solmeza.shuaxin" broadcast resets the screen to the full feed. Each resume reads
 * the stored login flag and, when it is false, covers the center with a TishiFragment and a login
 * dialog.
 */
package com.solmeza.mainInterface;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zhlc.R;
import com.tencent.android.tpush.XGPushManager;
import com.solmeza.shequInterface.BankuaiFragment;
import com.solmeza.shequInterface.DongtaiFragment;
import com.solmeza.shequInterface.LeftFragment;
import com.solmeza.shequInterface.LuntanFragment;
import com.solmeza.shequInterface.MyTiebaActivity;
import com.solmeza.shequInterface.PopMenu;
import com.solmeza.shequInterface.TishiFragment;
import com.solmeza.view.SlidingMenu;

import java.text.SimpleDateFormat;

public class CommunityActivity extends FragmentActivity {
	private SlidingMenu mSlidingMenu;
	private FragmentTransaction ft;
	private LeftFragment leftFragment;
	private DongtaiFragment dongtaiFragment;
	private TishiFragment tishiFragment;
	private TextView fenlei;
	private TextView shuaixuan;
	private TextView communitytext1;
	private TextView communitytext2;
	private TextView communitytext3;
	private ShuaxinReciver shuaxinreceiver;
	private PopMenu popMenu;
	/**
	 * Screen size in pixels, filled in at the start of onCreate. Every fragment constructor and
	 * the tab sizing in the handler read it, so it must be set before either runs.
	 */
	private int width, height;
	/**
	 * Refreshed from preferences on every onResume. Only the login flag changes behaviour in this
	 * class.
	 */
	private boolean USERLOGIN;
	/**
	 * Public and static, so it outlives this activity instance. Only the two friend-section tab
	 * clicks in the handler write it, and it starts false.
	 */
	public static boolean isneighbor = false;
	private String USER_SESS_ID, USER_SESS_NAME;

	private int SEND_MESSAGE_CODE = 0;
	LinearLayout.LayoutParams FFParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.FILL_PARENT,
			LinearLayout.LayoutParams.FILL_PARENT);
	LinearLayout.LayoutParams WWParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT,
			LinearLayout.LayoutParams.WRAP_CONTENT);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.community);

		Typeface iconfont = Typeface
				.createFromAsset(getAssets(), "iconfont/iconfont.ttf");
		// The pixel size read here later sizes the fragments and scales the header tabs.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		height = dm.heightPixels;

		fenlei = (TextView) findViewById(R.id.fenlei);
		shuaixuan = (TextView) findViewById(R.id.shuaixuan);
		communitytext1 = (TextView) findViewById(R.id.communitytext1);
		communitytext2 = (TextView) findViewById(R.id.communitytext2);
		communitytext3 = (TextView) findViewById(R.id.communitytext3);
		fenlei.setTypeface(iconfont);
		shuaixuan.setTypeface(iconfont);
		// Tapping this view slides the left pane open through showLeft.
		fenlei.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showLeft();
			}
		});
		popMenu = new PopMenu(this);
		// The popup item positions 0, 1 and 2 map in the listener below to the feed filters "my",
		// "follow" and "all".
		popMenu.addItems(new String[] { "我", "好友", "所有人" });
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
		String dateString = formatter.format(1420857890);
		System.out.println(dateString);

		popMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The popup is dismissed before the switch, so a tap on any position, even one
				// that matches no case, closes it.
				popMenu.dismiss();
				switch (arg2) {
				case 0:
					// Each choice starts a new transaction on the shared ft field and puts a fresh
					// DongtaiFragment in the center frame with that filter.
					ft = getSupportFragmentManager().beginTransaction();
					dongtaiFragment = new DongtaiFragment(CommunityActivity.this, handler, width,
							height,"my");
					ft.replace(R.id.center_frame, dongtaiFragment);
					// commitAllowingStateLoss lets the swap go through even after the activity's
					// state has been saved. The cost is that such a change can be lost if the
					// activity is later restored.
					ft.commitAllowingStateLoss();
					break;
				case 1:
					ft = getSupportFragmentManager().beginTransaction();
					dongtaiFragment = new DongtaiFragment(CommunityActivity.this, handler, width,
							height,"follow");
					ft.replace(R.id.center_frame, dongtaiFragment);
					ft.commitAllowingStateLoss();
					break;
				case 2:
					ft = getSupportFragmentManager().beginTransaction();
					dongtaiFragment = new DongtaiFragment(CommunityActivity.this, handler, width,
							height,"all");
					ft.replace(R.id.center_frame, dongtaiFragment);
					ft.commitAllowingStateLoss();
					break;
				default:
					break;
				}
			}
		});
		// Sets up the same action view that handler case 0 rebuilds. Other handler cases give this
		// view a different click listener, so coming back to the feed needs that rebuild.
		shuaixuan.setVisibility(View.VISIBLE);
		shuaixuan.setText(R.string.shuaixuan);
		shuaixuan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				popMenu.showAsDropDown(arg0);
			}
		});

		mSlidingMenu = (SlidingMenu) findViewById(R.id.slidingMenu);
		// Both panes must be inflated and handed to the menu first, because the left_frame and
		// center_frame containers used by the transactions below live in these layouts.
		mSlidingMenu.setLeftView(getLayoutInflater().inflate(
				R.layout.left_frame, null));
		mSlidingMenu.setCenterView(getLayoutInflater().inflate(
				R.layout.center_frame, null));
		ft = getSupportFragmentManager().beginTransaction();
		leftFragment = new LeftFragment(this, handler, width, height);
		ft.replace(R.id.left_frame, leftFragment);
		ft.commitAllowingStateLoss();
		// Sets the single-title header state that the refresh receiver and handler case 0 also
		// set.
		communitytext1.setVisibility(View.INVISIBLE);
		communitytext2.setVisibility(View.INVISIBLE);
		communitytext3.setVisibility(View.VISIBLE);
		communitytext3.setText("动态");
		ft = getSupportFragmentManager().beginTransaction();
		// The screen opens on the unfiltered "all" feed.
		dongtaiFragment = new DongtaiFragment(this, handler, width, height,"all");
		ft.replace(R.id.center_frame, dongtaiFragment);
		ft.commitAllowingStateLoss();
		// Registered here and unregistered in onDestroy, so the receiver stays live for the whole
		// activity lifetime, paused periods included.
		shuaxinreceiver = new ShuaxinReciver();
		IntentFilter initFilter = new IntentFilter();
		initFilter.addAction("com.solmeza.shuaxin");
		registerReceiver(shuaxinreceiver, initFilter);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(shuaxinreceiver);
	}

	/**
	 * Whoever sends the "com.solmeza.shuaxin" broadcast gets the center reset to a new "all" feed
	 * and the header reset to a single title. The popup and action view are left as they are.
	 */
	private class ShuaxinReciver extends BroadcastReceiver {

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			communitytext1.setVisibility(View.INVISIBLE);
			communitytext2.setVisibility(View.INVISIBLE);
			communitytext3.setVisibility(View.VISIBLE);
			communitytext3.setText("动态");
			// This can run while the activity is paused, which is why the commit allows state
			// loss.
			ft = getSupportFragmentManager().beginTransaction();
			dongtaiFragment = new DongtaiFragment(
					CommunityActivity.this, handler, width, height,"all");
			ft.replace(R.id.center_frame, dongtaiFragment);
			ft.commitAllowingStateLoss();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		SharedPreferences preferences = getSharedPreferences("ZTX",
				Context.MODE_PRIVATE);
		USER_SESS_NAME = preferences.getString("sess_name", null);
		// The value stored under "sess_name" is itself the key for the session id, so the id is
		// read in two steps.
		USER_SESS_ID = preferences.getString(USER_SESS_NAME, null);
		USERLOGIN = preferences.getBoolean("islogin", false);
		if (!USERLOGIN) {
			// Covers whatever the center frame holds with the prompt fragment before the dialog
			// appears.
			ft = getSupportFragmentManager().beginTransaction();
			tishiFragment = new TishiFragment(
					this);
			ft.replace(R.id.center_frame, tishiFragment);
			ft.commitAllowingStateLoss();
			// The positive button has a null listener, so it only closes the dialog. The negative
			// button opens LoginActivity, and the login flag is read again on the next onResume.
			new AlertDialog.Builder(this)
			.setTitle("提示")
			.setMessage("您还未登录！")
			.setPositiveButton("取消", null)
			.setNegativeButton("登录",
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0,
								int arg1) {
							startActivity(new Intent(
									CommunityActivity.this,
									LoginActivity.class));
						}
					}).show();
		}
		// Paired with the stop call in onPause, so the push library sees each foreground period
		// begin and end.
		XGPushManager.onActivityStarted(this);
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Makes getIntent() return the newest intent rather than the one that first created the
		// activity.
		setIntent(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		XGPushManager.onActivityStoped(this);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			new AlertDialog.Builder(this)
					.setTitle("提示")
					.setMessage("确定退出？")

					.setPositiveButton("否", null)
					.setNegativeButton("是",
							new android.content.DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface arg0,
										int arg1) {
									// Ends the activity only when the confirm button is pressed.
									finish();
								}
							}).show();
		}
		return false; // return true to override the action of BACK key
	}

	public void showLeft() {
		mSlidingMenu.showLeftView();
	}

	/**
	 * As a field initializer this runs when the activity is constructed, before onCreate, so the
	 * fragments built there get a non-null handler. It takes the looper of the constructing
	 * thread, which is the main thread, so messages may touch views directly.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// what values 0 to 5 rebuild the header for a section, values 6 to 20 each show one
			// toast, and any other value is ignored.
			switch (msg.what) {
			case 0:
				communitytext1.setVisibility(View.INVISIBLE);
				communitytext2.setVisibility(View.INVISIBLE);
				communitytext3.setVisibility(View.VISIBLE);
				communitytext3.setText("动态");
				// A new popup replaces the old one because cases 1 and 3 give the action view
				// other click listeners. Only this case restores the feed filter drop-down.
				popMenu = new PopMenu(CommunityActivity.this);
				popMenu.addItems(new String[] { "我", "好友", "所有人" });
				popMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						// Same mapping as in onCreate: positions 0, 1 and 2 load the "my",
						// "follow" and "all" feeds.
						popMenu.dismiss();
						switch (arg2) {
						case 0:
							ft = getSupportFragmentManager()
									.beginTransaction();
							dongtaiFragment = new DongtaiFragment(CommunityActivity.this,
									handler, width, height,"my");
							ft.replace(R.id.center_frame, dongtaiFragment);
							ft.commitAllowingStateLoss();
							break;
						case 1:
							ft = getSupportFragmentManager()
									.beginTransaction();
							dongtaiFragment = new DongtaiFragment(CommunityActivity.this,
									handler, width, height,"follow");
							ft.replace(R.id.center_frame, dongtaiFragment);
							ft.commitAllowingStateLoss();
							break;
						case 2:
							ft = getSupportFragmentManager()
									.beginTransaction();
							dongtaiFragment = new DongtaiFragment(CommunityActivity.this,
									handler, width, height,"all");
							ft.replace(R.id.center_frame, dongtaiFragment);
							ft.commitAllowingStateLoss();
							break;
						default:
							break;
						}
					}

				});
				shuaixuan.setVisibility(View.VISIBLE);
				shuaixuan.setText(R.string.shuaixuan);
				shuaixuan.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						popMenu.showAsDropDown(arg0);
					}
				});
				break;
			// Shows a two-tab header with the first tab highlighted. It does not swap the center
			// fragment; a fragment is loaded only when a tab is tapped.
			case 1: {
				communitytext1.setVisibility(View.VISIBLE);
				communitytext2.setVisibility(View.VISIBLE);
				communitytext3.setVisibility(View.INVISIBLE);
				communitytext1.setText("热门帖子");
				communitytext1.setTextColor(getResources().getColor(
						R.color.appcolor));
				communitytext1
						.setBackgroundResource(R.drawable.bianjikuang23);
				shuaixuan.setVisibility(View.VISIBLE);
				shuaixuan.setText(R.string.tiebaxiaoxi);
				// In this section the action view opens MyTiebaActivity instead of the feed filter
				// popup.
				shuaixuan.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						startActivity(new Intent(CommunityActivity.this,
								MyTiebaActivity.class));
					}
				});
				ViewGroup.LayoutParams layoutParams = communitytext1
						.getLayoutParams();
				// Tab size scales from a 480-pixel-wide baseline. On a 1080-pixel screen, 1080 /
				// 480 = 2.25, so the tab becomes 90 by 270 pixels. On a 480-pixel screen it stays
				// 40 by 120.
				layoutParams.height = (int) (width / 480.0f * 40);
				layoutParams.width = (int) (width / 480.0f * 120);
				communitytext1.setLayoutParams(layoutParams);
				communitytext1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// The tapped tab gets the app colour with the bianjikuang23 background,
						// and the other tab turns white on bianjikuang22. The second tab's
						// listener mirrors this with bianjikuang24 and bianjikuang21.
						communitytext1.setTextColor(getResources().getColor(
								R.color.appcolor));
						communitytext1
								.setBackgroundResource(R.drawable.bianjikuang23);
						communitytext2.setTextColor(Color.WHITE);
						communitytext2
								.setBackgroundResource(R.drawable.bianjikuang22);
						ft = getSupportFragmentManager().beginTransaction();
						LuntanFragment luntanFragment = new LuntanFragment(
								CommunityActivity.this, handler, width, height);
						ft.replace(R.id.center_frame, luntanFragment);
						ft.commitAllowingStateLoss();
					}
				});
				communitytext2.setText("热门板块");
				communitytext2.setTextColor(Color.WHITE);
				communitytext2.setBackgroundResource(R.drawable.bianjikuang22);
				layoutParams = communitytext2.getLayoutParams();
				layoutParams.height = (int) (width / 480.0f * 40);
				layoutParams.width = (int) (width / 480.0f * 120);
				communitytext2.setLayoutParams(layoutParams);
				communitytext2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						communitytext2.setTextColor(getResources().getColor(
								R.color.appcolor));
						communitytext2
								.setBackgroundResource(R.drawable.bianjikuang24);
						communitytext1.setTextColor(Color.WHITE);
						communitytext1
								.setBackgroundResource(R.drawable.bianjikuang21);
						ft = getSupportFragmentManager().beginTransaction();
						// Unlike the other fragments, this one receives only the width and no
						// handler.
						BankuaiFragment bankuaiFragment = new BankuaiFragment(
								CommunityActivity.this, width);
						ft.replace(R.id.center_frame, bankuaiFragment);
						ft.commitAllowingStateLoss();
					}
				});
				break;
			}
			// Single-title header with the action view hidden. Cases 4 and 5 follow the same
			// pattern with other titles.
			case 2:
				communitytext1.setVisibility(View.INVISIBLE);
				communitytext2.setVisibility(View.INVISIBLE);
				communitytext3.setVisibility(View.VISIBLE);
				communitytext3.setText("活动");
				shuaixuan.setVisibility(View.INVISIBLE);
				break;
			// The friend section switches tabs by broadcasting "com.solmeza.linju" instead of
			// replacing the fragment; listeners read the isneighbor extra, and the static field
			// keeps the same choice for code that reads it directly.
			case 3: {
				communitytext1.setVisibility(View.VISIBLE);
				communitytext2.setVisibility(View.VISIBLE);
				communitytext3.setVisibility(View.INVISIBLE);
				communitytext1.setText("好友");
				communitytext1.setTextColor(getResources().getColor(
						R.color.appcolor));
				communitytext1
						.setBackgroundResource(R.drawable.bianjikuang23);
				// Here the action view opens SearchUserActivity.
				shuaixuan.setText(R.string.fangdajing);
				shuaixuan.setVisibility(View.VISIBLE);
				shuaixuan.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						startActivity(new Intent(CommunityActivity.this,
								SearchUserActivity.class));
					}
				});
				// Sized by the same 480-pixel baseline rule as in case 1.
				ViewGroup.LayoutParams layoutParams = communitytext1
						.getLayoutParams();
				layoutParams.height = (int) (width / 480.0f * 40);
				layoutParams.width = (int) (width / 480.0f * 120);
				communitytext1.setLayoutParams(layoutParams);
				communitytext1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						isneighbor = false;
						communitytext1.setTextColor(getResources().getColor(
								R.color.appcolor));
						communitytext1
								.setBackgroundResource(R.drawable.bianjikuang23);
						communitytext2.setTextColor(Color.WHITE);
						communitytext2
								.setBackgroundResource(R.drawable.bianjikuang22);
						Intent intent = new Intent();
						intent.setAction("com.solmeza.linju");
						intent.putExtra("isneighbor", false);
						sendBroadcast(intent);
					}
				});
				communitytext2.setText("比邻");
				communitytext2.setTextColor(Color.WHITE);
				communitytext2.setBackgroundResource(R.drawable.bianjikuang22);
				layoutParams = communitytext2.getLayoutParams();
				layoutParams.height = (int) (width / 480.0f * 40);
				layoutParams.width = (int) (width / 480.0f * 120);
				communitytext2.setLayoutParams(layoutParams);
				communitytext2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						isneighbor = true;
						communitytext2.setTextColor(getResources().getColor(
								R.color.appcolor));
						communitytext2
								.setBackgroundResource(R.drawable.bianjikuang24);
						communitytext1.setTextColor(Color.WHITE);
						communitytext1
								.setBackgroundResource(R.drawable.bianjikuang21);
						Intent intent = new Intent();
						intent.setAction("com.solmeza.linju");
						intent.putExtra("isneighbor", true);
						sendBroadcast(intent);
					}
				});

				break;
			}
			case 4:
				communitytext1.setVisibility(View.INVISIBLE);
				communitytext2.setVisibility(View.INVISIBLE);
				communitytext3.setVisibility(View.VISIBLE);
				communitytext3.setText("私信");
				shuaixuan.setVisibility(View.INVISIBLE);
				break;
			case 5:
				communitytext1.setVisibility(View.INVISIBLE);
				communitytext2.setVisibility(View.INVISIBLE);
				communitytext3.setVisibility(View.VISIBLE);
				communitytext3.setText("我");
				shuaixuan.setVisibility(View.INVISIBLE);
				break;
			// Each code from here on shows one short toast and leaves the header and fragments
			// unchanged.
			case 6:
				Toast.makeText(CommunityActivity.this, "数据已全部加载！",
						Toast.LENGTH_SHORT).show();
				break;
			case 7:
				Toast.makeText(CommunityActivity.this, "报名成功！",
						Toast.LENGTH_SHORT).show();
				break;
			case 8:
				Toast.makeText(CommunityActivity.this, "报名失败！",
						Toast.LENGTH_SHORT).show();
				break;
			case 9:
				Toast.makeText(CommunityActivity.this, "点赞成功！",
						Toast.LENGTH_SHORT).show();
				break;
			case 10:
				Toast.makeText(CommunityActivity.this, "已点赞！",
						Toast.LENGTH_SHORT).show();
				break;
			case 11:
				Toast.makeText(CommunityActivity.this, "点赞失败，请检查网络！",
						Toast.LENGTH_SHORT).show();
				break;
			case 12:
				Toast.makeText(CommunityActivity.this, "取消赞成功！",
						Toast.LENGTH_SHORT).show();
				break;
			case 13:
				Toast.makeText(CommunityActivity.this, "取消赞失败，请检查网络！",
						Toast.LENGTH_SHORT).show();
				break;
			case 14:
				Toast.makeText(CommunityActivity.this, "评论成功！",
						Toast.LENGTH_SHORT).show();
				break;
			case 15:
				Toast.makeText(CommunityActivity.this, "评论失败，请检查网络！",
						Toast.LENGTH_SHORT).show();
				break;
			case 16:
				Toast.makeText(CommunityActivity.this, "请输入内容！",
						Toast.LENGTH_SHORT).show();
				break;
			case 17:
				Toast.makeText(CommunityActivity.this, "删除动态成功！",
						Toast.LENGTH_SHORT).show();
				break;
			case 18:
				Toast.makeText(CommunityActivity.this, "删除动态失败！",
						Toast.LENGTH_SHORT).show();
				break;
			case 19:
				Toast.makeText(CommunityActivity.this, "已取消报名！",
						Toast.LENGTH_SHORT).show();
				break;
			case 20:
				Toast.makeText(CommunityActivity.this, "取消报名失败！",
						Toast.LENGTH_SHORT).show();
				break;
			// Unknown codes are dropped silently.
			default:
				break;
			}
		}

	};
}
