/*
 * Lists the logged-in user's saved delivery addresses and lets the user delete one or pick one to
 * return to the caller. Each onResume reads login and session values from the "ZTX" preferences.
 * When the user is logged in, it starts a thread that fetches addresses until one fetch succeeds
 * or onStop clears the thread flag, and the result reaches the UI thread as handler message 0.
 * Swiping a row posts a delete request on another thread, and on code 0, message 1 removes the
 * row. Picking a row returns it as the activity result, saves it as the current address in
 * preferences and finishes.
 */
package com.solmeza.zhoubianInterface;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.zhlc.R;
import com.tencent.android.tpush.XGPushManager;
import com.solmeza.data.CacheSetting;
import com.solmeza.mainInterface.LoginActivity;
import com.solmeza.util.AnalyticJson;
import com.solmeza.util.GameView;
import com.solmeza.util.HttpUtils;
import com.solmeza.view.AddressAdapter;
import com.solmeza.view.MyDeleteListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectAddressActivity extends Activity {
	/**
	 * CONSIGNEENAME, PHONE and ADDRESS are refreshed from preferences on each resume and passed to
	 * every AddressAdapter built here. USERID and the session values feed the fetch and delete
	 * requests.
	 */
	public static String CONSIGNEENAME;
	public static String PHONE;
	public static String ADDRESS;
	public static String ADDRESS_ID;
	public static String USERID;
	private boolean USERLOGIN;
	private String USER_SESS_NAME;// 用户身份验证名称
	private String USER_SESS_ID;// 用户身份验证Id
	private LinearLayout selectaddresslinearlayout;
	private RelativeLayout gameviewrelative;
	private LinearLayout addresslinearlayout;
	private MyDeleteListView addresslist;
	private AddressAdapter adapter;
	private SharedPreferences preferences;
	private int width;
	private int height;
	private TextView backButton;
	private TextView backText2;
	private Typeface iconfont;
	/**
	 * Null until the first successful fetch. It is written by the loader thread, then read and
	 * shrunk on the UI thread, and it is the same list object that message 0 hands to the adapter.
	 */
	private ArrayList<HashMap<String, String>> map_list = null;
	/**
	 * Volatile because onStop clears it on the UI thread while the loader thread polls it to end
	 * its retry loop.
	 */
	private volatile boolean thread = true;
	LinearLayout.LayoutParams FWParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	LinearLayout.LayoutParams WWParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	LinearLayout.LayoutParams FFParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.selectaddress);
		preferences = getSharedPreferences("ZTX", Context.MODE_PRIVATE);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		height = dm.heightPixels;
		iconfont = Typeface.createFromAsset(getAssets(),
				"iconfont/iconfont.ttf");
		gameviewrelative = (RelativeLayout) findViewById(R.id.gameviewrelative);
		// Added centred at 100 by 100 pixels and shown while addresses load; message 0 hides its
		// container.
		GameView gameView = new GameView(this);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				100, 100);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		gameviewrelative.addView(gameView, layoutParams);
		addresslinearlayout = (LinearLayout) findViewById(R.id.addresslinearlayout);
		selectaddresslinearlayout = (LinearLayout) findViewById(R.id.selectaddresslinearlayout);
		backButton = (TextView) findViewById(R.id.backButton);
		backButton.setTypeface(iconfont);
		addresslist = new MyDeleteListView(SelectAddressActivity.this);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		backText2 = (TextView) findViewById(R.id.backText2);
		backText2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// USERLOGIN holds the preference value read at the last onResume.
				if (USERLOGIN) {
					Intent intent = new Intent(SelectAddressActivity.this,
							AddAddressActivity.class);
					startActivity(intent);
				} else {
					// The negative button, labelled 登录, opens LoginActivity; the other button only
					// closes the dialog.
					AlertDialog dialog = new AlertDialog.Builder(
							SelectAddressActivity.this)
							.setTitle("提示")
							.setMessage("您还未登录！")
							.setPositiveButton("取消", null)
							.setNegativeButton("登录",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface arg0, int arg1) {
											Intent intent = new Intent(
													SelectAddressActivity.this,
													LoginActivity.class);
											startActivity(intent);
										}
									}).show();
				}
			}
		});
		addresslist.setSelector(new ColorDrawable(Color.TRANSPARENT));
		addresslist.setCacheColorHint(Color.parseColor("#00000000"));
		addresslist.setDivider(getResources().getDrawable(R.color.qianhuise));
		addresslist.setDividerHeight(3);
		addresslist.setFadingEdgeLength(0);
		addresslinearlayout.addView(addresslist, FFParams);
		addresslist.setOnItemDeleteCallback(new MyDeleteListView.OnDeleteCallback() {

			@Override
			public void onDelete(final AdapterView<?> parent, int position) {
				final int deletePosition = position;
				// The row's map is captured on the UI thread before the request starts, so message
				// 1 can remove it by equality even if positions have shifted meanwhile.
				final HashMap<String, String> deleteItem = map_list.get(deletePosition);

				new Thread(new Runnable() {

					@Override
					public void run() {
						// Runs off the UI thread; map_list itself is changed only on the UI
						// thread by message 1, and only when the server answered code 0.
						Map<String, String> param = new HashMap<String, String>();
						param.put("id",
								deleteItem.get("id"));
						// The session id is posted under the key named by USER_SESS_NAME, matching
						// how onResume reads it from preferences.
						param.put(USER_SESS_NAME, USER_SESS_ID);
						String returnValue = HttpUtils.submitPostData(param, CacheSetting.gen_url
								+ "main/userinfo/deleteaddress", "utf-8");
						// Message 1 removes the row from map_list and rebuilds the adapter so
						// the deleted row disappears.
						try {
							// A non-zero code leaves the row in place, and a response that is not
							// JSON is only logged.
							if (new JSONObject(returnValue).optInt("code") == 0) {
								handler.sendMessage(handler.obtainMessage(1, deleteItem));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}).start();

			}

		});

		addresslist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The chosen row goes back to the caller as the activity result, with its id under
				// both "id" and "address_id". It is also committed to preferences, where the next
				// onResume reads consigneename, phone and address back.
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("consigneename",
						map_list.get(position).get("consigneename"));
				bundle.putString("id", map_list.get(position).get("id"));
				bundle.putString("phone", map_list.get(position).get("phone"));
				bundle.putString("address",
						map_list.get(position).get("address"));
				bundle.putString("address_id", map_list.get(position).get("id"));
				intent.putExtras(bundle);
				setResult(RESULT_OK, intent);
				SharedPreferences.Editor edit = preferences.edit();
				edit.remove("consigneename");
				edit.putString("consigneename",
						map_list.get(position).get("consigneename"));
				edit.remove("phone");
				edit.putString("phone", map_list.get(position).get("phone"));
				edit.remove("address");
				edit.putString("address", map_list.get(position).get("address"));
				edit.remove("address_id");
				edit.putString("address_id", map_list.get(position).get("id"));
				edit.commit();
				// The selected row's text4 gets the app color and the others turn gray, just
				// before the activity finishes.
				for (int i = 0; i < parent.getCount(); i++) {
					View child = parent.getChildAt(i);
					// rows scrolled out of view have no child view
					if (child == null) {
						continue;
					}
					TextView text4 = (TextView) child
							.findViewById(R.id.text4);
					if (i == position) {
						text4.setTextColor(getResources().getColor(
								R.color.appcolor));
					} else {
						text4.setTextColor(Color.GRAY);
					}
				}
				finish();
			}
		});

	}

	/**
	 * what 0 delivers the first loaded list in msg.obj and swaps the spinner for the list; what 1
	 * removes the deleted row in msg.obj from the shared map_list and redraws.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// msg.obj is map_list itself, so this adapter and the delete path share one list.
			case 0:
				gameviewrelative.setVisibility(View.GONE);
				selectaddresslinearlayout.setVisibility(View.VISIBLE);
				@SuppressWarnings("unchecked")
				ArrayList<HashMap<String, String>> listitem = (ArrayList<HashMap<String, String>>) msg.obj;
				adapter = new AddressAdapter(SelectAddressActivity.this, listitem,
						CONSIGNEENAME, PHONE, ADDRESS);
				addresslist.setAdapter(adapter);
				break;
			case 1:
				// A fresh adapter is built over the shrunk list instead of notifying the old one.
				map_list.remove(msg.obj);
				adapter = new AddressAdapter(SelectAddressActivity.this, map_list,
						CONSIGNEENAME, PHONE, ADDRESS);
				addresslist.setAdapter(adapter);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onResume() {
		// Each resume shows the loading view and hides the list, which stays INVISIBLE and keeps
		// its space until message 0 arrives.
		gameviewrelative.setVisibility(View.VISIBLE);
		selectaddresslinearlayout.setVisibility(View.INVISIBLE);
		USERLOGIN = preferences.getBoolean("islogin", false);
		USERID = preferences.getString("userid", null);
		CONSIGNEENAME = preferences.getString("consigneename", null);
		USER_SESS_NAME = preferences.getString("sess_name", null);
		// The session id is stored under a key whose name is itself stored under "sess_name", so
		// the two reads must happen in this order.
		USER_SESS_ID = preferences.getString(USER_SESS_NAME, null);
		PHONE = preferences.getString("phone", null);
		ADDRESS = preferences.getString("address", null);
		if (USERLOGIN) {
			// Resets the flag so that a stop followed by a resume can load again.
			thread = true;
			Runnable r = new Runnable() {

				@Override
				public void run() {
					try {
						Thread.sleep(100);
						// Retries immediately, with no pause, until the fetch returns non-null or
						// onStop clears the flag; a stopped loader sends nothing.
						while (thread) {
							map_list = AnalyticJson.getAddressesData(SelectAddressActivity.this,
									USERID, USER_SESS_NAME, USER_SESS_ID);
							if (map_list != null) {
								break;
							}
						}
						if (map_list == null) {
							return;
						}
						handler.sendMessage(handler.obtainMessage(0, map_list));
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			};
			new Thread(r).start();
		} else {
			AlertDialog dialog = new AlertDialog.Builder(this)
					.setTitle("提示")
					.setMessage("您还未登录！")
					.setPositiveButton("取消", null)
					.setNegativeButton("登录",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0,
										int arg1) {
									Intent intent = new Intent(
											SelectAddressActivity.this,
											LoginActivity.class);
									startActivity(intent);
								}
							}).show();
		}
		// Reports the activity to the Tencent push library; onPause reports the matching stop.
		XGPushManager.onActivityStarted(this);
		super.onResume();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Stores the newest intent so getIntent returns it rather than the one that first launched
		// the activity.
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
		// Ends the retry loop, though a fetch already under way still finishes and may send
		// message 0.
		thread = false;
	}

}
