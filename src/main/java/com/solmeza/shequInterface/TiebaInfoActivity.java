/*
 * load fetches the post and its replies on a worker thread and posts what 0 or 1 to the handler,
 * which fills the header and the reply list on the main thread. Sending a reply posts postid,
 * content and the session pair on another thread. On success (what 2) the box is cleared,
 * "com.solmeza.tiezi" is broadcast and the post is reloaded. The push service is told when the
 * screen resumes and pauses.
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zhlc.R;
import com.solmeza.data.CacheSetting;
import com.solmeza.data.TiebaData;
import com.solmeza.util.AnalyticJson;
import com.solmeza.util.HttpUtils;
import com.solmeza.view.TiebaInfoAdapter;
import com.tencent.android.tpush.XGPushManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One forum post, opened with its "postid": its title, author, time and text, and its replies,
 * under which the user writes a reply.
 */
public class TiebaInfoActivity extends Activity {
	private LinearLayout tiebainfolinearlayout;
	private TextView tbinfotext1, tbinfotext2, tbinfotext3, tbinfotext4;
	private ListView tiebainfolist;
	private EditText tiebaedit;
	/**
	 * Written by the worker in load and read by the handler after the message arrives.
	 */
	private TiebaData tiezi;
	private ArrayList<HashMap<String, String>> replys;
	private String postid, USER_SESS_NAME, USER_SESS_ID;

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// Hidden only on success, so after a failure the loading view stays up.
				findViewById(R.id.gameviewrelative).setVisibility(View.GONE);
				tiebainfolinearlayout.setVisibility(View.VISIBLE);
				HashMap<String, String> map = tiezi.getMap();
				tbinfotext1.setText(map.get("title"));
				tbinfotext2.setText(map.get("nickname"));
				// create_time is in seconds and is multiplied to milliseconds, e.g. 1500000000
				// becomes 1500000000000. The pattern uses the device's default locale and time
				// zone.
				tbinfotext3.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(
						new Date(Long.valueOf(map.get("create_time")) * 1000)));
				tbinfotext4.setText(map.get("text"));
				// A null reply list is shown as an empty one.
				tiebainfolist.setAdapter(new TiebaInfoAdapter(TiebaInfoActivity.this,
						replys == null ? new ArrayList<HashMap<String, String>>() : replys,
						getResources().getDisplayMetrics().widthPixels));
				break;
			case 1:
				Toast.makeText(TiebaInfoActivity.this, "帖子不存在！", Toast.LENGTH_SHORT).show();
				break;
			case 2:
				tiebaedit.setText("");
				// Broadcast before the reload so the forum list picks up the new reply count.
				sendBroadcast(new Intent("com.solmeza.tiezi"));
				// Fetches both the post and the replies again, so the new reply appears.
				load();
				break;
			case 3:
				Toast.makeText(TiebaInfoActivity.this, "回复失败", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tiebainfo);
		postid = getIntent().getExtras().getString("postid");
		SharedPreferences preferences = getSharedPreferences("ZTX", MODE_PRIVATE);
		USER_SESS_NAME = preferences.getString("sess_name", null);
		USER_SESS_ID = preferences.getString(USER_SESS_NAME, null);
		TextView backButton = (TextView) findViewById(R.id.backButton);
		backButton.setTypeface(Typeface.createFromAsset(getAssets(), "iconfont/iconfont.ttf"));
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.backText1)).setText("帖子详情");
		tiebainfolinearlayout = (LinearLayout) findViewById(R.id.tiebainfolinearlayout);
		tbinfotext1 = (TextView) findViewById(R.id.tbinfotext1);
		tbinfotext2 = (TextView) findViewById(R.id.tbinfotext2);
		tbinfotext3 = (TextView) findViewById(R.id.tbinfotext3);
		tbinfotext4 = (TextView) findViewById(R.id.tbinfotext4);
		tiebainfolist = (ListView) findViewById(R.id.tiebainfolist);
		tiebaedit = (EditText) findViewById(R.id.tiebaedit);
		findViewById(R.id.send).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				final String content = tiebaedit.getText().toString().trim();
				// Whitespace-only input counts as empty after trim.
				if (content.length() == 0) {
					Toast.makeText(TiebaInfoActivity.this, "请输入回复内容！", Toast.LENGTH_SHORT).show();
					return;
				}
				new Thread(new Runnable() {
					public void run() {
						Map<String, String> params = new HashMap<String, String>();
						params.put("postid", postid);
						params.put("content", content);
						params.put(USER_SESS_NAME, USER_SESS_ID);
						String returnValue = HttpUtils.submitPostData(params,
								CacheSetting.gen_url + "sns/forum/reply", "utf-8");
						try {
							// Only a "code" of 0 maps to what 2; a missing code reads as -1 and so
							// fails, like a reply that won't parse.
							handler.sendEmptyMessage(new JSONObject(returnValue).optInt("code", -1) == 0 ? 2 : 3);
						} catch (JSONException e) {
							handler.sendEmptyMessage(3);
						}
					}
				}).start();
			}
		});
		load();
	}

	private void load() {
		new Thread(new Runnable() {
			public void run() {
				// Both fetches run one after the other on this thread. Only the post decides the
				// outcome, so missing replies still show the post.
				tiezi = AnalyticJson.getTieziInfoData(TiebaInfoActivity.this, postid, USER_SESS_NAME, USER_SESS_ID);
				replys = AnalyticJson.getReplylistData(TiebaInfoActivity.this, postid, USER_SESS_NAME, USER_SESS_ID);
				handler.sendEmptyMessage(tiezi == null ? 1 : 0);
			}
		}).start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with onActivityStoped in onPause.
		XGPushManager.onActivityStarted(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		XGPushManager.onActivityStoped(this);
	}
}
