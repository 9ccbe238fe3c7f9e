/*
 * Picture entries live in a list whose last entry is the add-picture cell; picker results go in
 * ahead of it, and each change rebuilds the grid's adapter. Publishing runs on a worker thread.
 * That thread copies six values from the launching Intent's extras, adds the description and the
 * session pair, and passes the list to HttpUtils.submitPostData2. The reply is turned into a
 * handler message, so views change only on the main thread. The same handler is given to
 * DongtaiPicAdapter, and its what 2 removes the entry at the index carried in msg.obj.
 */
package com.solmeza.shequInterface;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zhlc.R;
import com.solmeza.data.CacheSetting;
import com.solmeza.personalcenterInterface.SelectPicPopupWindow;
import com.solmeza.util.HttpUtils;
import com.solmeza.view.DongtaiPicAdapter;
import com.solmeza.view.MyGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Launching an event, second step: FahuodongActivity's title, place, person limit and times, with
 * the description and pictures asked here, posted to the server; RESULT_OK closes both steps.
 */
public class FahuodongNextActivity extends Activity {
	private EditText zhuanfatext1;
	private TextView zhuanfatext2;
	private MyGridView myGridView;
	/**
	 * Grid entries, seeded in onCreate with "default". Picks are inserted at index 0, so that seed
	 * stays last, where a tap opens the picker.
	 */
	private List<CharSequence> list = new ArrayList<CharSequence>();
	/**
	 * The session id is stored in "ZTX" under the key whose name is the value of sess_name. The
	 * pair goes into the post as a single parameter.
	 */
	private String USER_SESS_NAME, USER_SESS_ID;
	/**
	 * Screen width in pixels, handed to every new DongtaiPicAdapter.
	 */
	private int width;

	/**
	 * Created on the main thread, so the worker thread reports through it instead of touching
	 * views.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				Toast.makeText(FahuodongNextActivity.this, "发布成功！", Toast.LENGTH_SHORT).show();
				setResult(RESULT_OK);
				finish();
				break;
			case 1:
				Toast.makeText(FahuodongNextActivity.this, "发布失败，请检查网络！", Toast.LENGTH_SHORT).show();
				// Turns the publish button back on, since the click disabled it, so the user can
				// try again.
				zhuanfatext2.setClickable(true);
				break;
			case 2:
				// msg.obj holds a boxed Integer; unboxing to int selects remove by position rather
				// than remove(Object).
				list.remove((int) (Integer) msg.obj);
				// A new adapter is set instead of notifying, so the grid redraws from the changed
				// list.
				myGridView.setAdapter(new DongtaiPicAdapter(FahuodongNextActivity.this, list, handler, width));
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fahuodongnext);
		SharedPreferences prefs = getSharedPreferences("ZTX", 0);
		USER_SESS_NAME = prefs.getString("sess_name", null);
		USER_SESS_ID = prefs.getString(USER_SESS_NAME, null);
		width = getResources().getDisplayMetrics().widthPixels;
		TextView backButton = (TextView) findViewById(R.id.backButton);
		backButton.setTypeface(Typeface.createFromAsset(getAssets(), "iconfont/iconfont.ttf"));
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		zhuanfatext1 = (EditText) findViewById(R.id.zhuanfatext1);
		zhuanfatext2 = (TextView) findViewById(R.id.zhuanfatext2);
		myGridView = (MyGridView) findViewById(R.id.GridView1);
		list.add("default");
		myGridView.setAdapter(new DongtaiPicAdapter(this, list, handler, width));
		myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only the last cell opens the picker; with just the seed entry, position 0 is
				// that cell.
				if (position == myGridView.getCount() - 1) {
					startActivityForResult(new Intent(FahuodongNextActivity.this, SelectPicPopupWindow.class), 0);
				}
			}
		});
		zhuanfatext2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				final String text = zhuanfatext1.getText().toString().trim();
				if (text.length() == 0) {
					Toast.makeText(FahuodongNextActivity.this, "请输入活动介绍！", Toast.LENGTH_SHORT).show();
					return;
				}
				// Disabled before the thread starts so a second tap cannot post again; only
				// failure (what 1) enables it again, while success finishes the screen.
				zhuanfatext2.setClickable(false);
				// Extras from the first step; the thread reads the six keys from them.
				final Bundle bundle = getIntent().getExtras();
				new Thread(new Runnable() {
					public void run() {
						Map<String, String> params = new HashMap<String, String>();
						for (String key : new String[] { "title", "address", "person_limit", "start_time",
								"end_time", "deadline" }) {
							// A key missing from the extras is put in with a null value.
							params.put(key, bundle.getString(key));
						}
						params.put("text", text);
						params.put(USER_SESS_NAME, USER_SESS_ID);
						String result = HttpUtils.submitPostData2(params, false, list,
								CacheSetting.gen_url + "sns/event/add", "utf-8");
						try {
							// Only a "code" of 0 counts as success; a missing code reads as -1, so
							// it fails like a reply that won't parse.
							handler.sendEmptyMessage(new JSONObject(result).optInt("code", -1) == 0 ? 0 : 1);
						} catch (JSONException e) {
							handler.sendEmptyMessage(1);
						}
					}
				}).start();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The request code is not checked, and only resultCode 0 (the value of RESULT_CANCELED)
		// with data is handled, so the picker must finish with that code to deliver pictures.
		if (resultCode == 0 && data != null) {
			Bundle bundle = data.getExtras();
			// "photohraph" adds one path and "photoroom" adds the whole "checkList"; both insert
			// at 0 to keep the add cell last. Any other type adds nothing, but the adapter is
			// still rebuilt.
			if ("photohraph".equals(bundle.getString("type"))) {
				list.add(0, bundle.getString("data"));
			} else if ("photoroom".equals(bundle.getString("type"))) {
				list.addAll(0, data.getCharSequenceArrayListExtra("checkList"));
			}
			myGridView.setAdapter(new DongtaiPicAdapter(this, list, handler, width));
		}
	}
}
