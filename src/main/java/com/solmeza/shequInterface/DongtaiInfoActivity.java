/*
 * Shows one tweet, found by its "tweetid" extra, and lets the user like it and reply. load fetches
 * the tweet on a thread, and the handler's message 0 calls show to fill the views and group the
 * replies. post sends like, unlike and reply requests with the session pair and turns the answer
 * code into a handler message. After a successful reply the screen reloads, and any change to a
 * like or reply sends the "com.solmeza.dongtai" broadcast. A reply-to-a-reply starts when the list
 * adapter sends message 17, which sets referid.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zhlc.R;
import com.solmeza.data.CacheSetting;
import com.solmeza.data.CommentData;
import com.solmeza.data.DongtaiinfoData;
import com.solmeza.mainInterface.PhotoViewActivity;
import com.solmeza.util.AnalyticJson;
import com.solmeza.util.HttpUtils;
import com.solmeza.view.AsyncTaskImageLoad1;
import com.solmeza.view.CircularImage;
import com.solmeza.view.DongTaiInfoAdapter;
import com.solmeza.view.MyGridView;
import com.solmeza.view.PictureAdapter;
import com.tencent.android.tpush.XGPushManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One tweet, opened with its "tweetid": the author, text, pictures (opening full screen), likes
 * and the replies, where the user likes the tweet and replies to it or to a reply.
 */
public class DongtaiInfoActivity extends Activity {
	private LinearLayout dongtaiinfolinearlayout;
	private CircularImage cover_user_photo;
	private TextView dtinfotext1, dtinfotext2, dtinfotext3, dtinfotext7, dtinfotext8;
	private MyGridView GridView1;
	private ListView dongtaiinfolist;
	private EditText dongtaiedit;
	private DongtaiinfoData dongtai;
	/**
	 * referid is empty for a reply to the tweet itself and holds a replyid when the user answers a
	 * comment; it goes back to empty after a successful reply. USER_SESS_NAME is the stored
	 * session name and USER_SESS_ID the value saved under that name.
	 */
	private String tweetid, referid = "", USER_SESS_NAME, USER_SESS_ID;
	/**
	 * Starts false and flips each time a like or unlike succeeds, so it picks which request the
	 * next tap sends.
	 */
	private boolean iszan;
	private int width;

	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				show();
				break;
			case 1:
				Toast.makeText(DongtaiInfoActivity.this, "动态不存在！", Toast.LENGTH_SHORT).show();
				break;
			case 2:
				// A success changes the shown count by one instead of reloading; for example a
				// shown "4" becomes "5" after a like and "4" again after the unlike.
				iszan = !iszan;
				int count = Integer.valueOf(dtinfotext8.getText().toString()) + (iszan ? 1 : -1);
				dtinfotext8.setText(String.valueOf(count));
				dtinfotext7.setText(iszan ? R.string.zanhou : R.string.zan);
				sendBroadcast(new Intent("com.solmeza.dongtai"));
				break;
			case 3:
				// Code 500 from a like or unlike is shown as "已点赞！" and leaves iszan and the count
				// unchanged.
				Toast.makeText(DongtaiInfoActivity.this, "已点赞！", Toast.LENGTH_SHORT).show();
				break;
			case 4:
				Toast.makeText(DongtaiInfoActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;
			case 5:
				dongtaiedit.setText("");
				// After a successful reply, the box is cleared and the next reply goes to the
				// tweet itself; the tweet is then reloaded to show the new reply.
				referid = "";
				sendBroadcast(new Intent("com.solmeza.dongtai"));
				load();
				break;
			case 17:
				// The adapter's message carries the tapped reply's map; its replyid becomes the
				// target of the next reply sent.
				referid = ((HashMap<String, String>) msg.obj).get("replyid");
				dongtaiedit.setHint("回复评论");
				dongtaiedit.requestFocus();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dongtaiinfo);
		width = getResources().getDisplayMetrics().widthPixels;
		Bundle bundle = getIntent().getExtras();
		tweetid = bundle.getString("tweetid");
		SharedPreferences preferences = getSharedPreferences("ZTX", MODE_PRIVATE);
		USER_SESS_NAME = preferences.getString("sess_name", null);
		// The session value is stored under the session's name as its key, so the name is read
		// first.
		USER_SESS_ID = preferences.getString(USER_SESS_NAME, null);
		Typeface iconfont = Typeface.createFromAsset(getAssets(), "iconfont/iconfont.ttf");
		TextView backButton = (TextView) findViewById(R.id.backButton);
		backButton.setTypeface(iconfont);
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.backText1)).setText("动态详情");
		dongtaiinfolinearlayout = (LinearLayout) findViewById(R.id.dongtaiinfolinearlayout);
		cover_user_photo = (CircularImage) findViewById(R.id.cover_user_photo);
		dtinfotext1 = (TextView) findViewById(R.id.dtinfotext1);
		dtinfotext2 = (TextView) findViewById(R.id.dtinfotext2);
		dtinfotext3 = (TextView) findViewById(R.id.dtinfotext3);
		dtinfotext7 = (TextView) findViewById(R.id.dtinfotext7);
		dtinfotext8 = (TextView) findViewById(R.id.dtinfotext8);
		dtinfotext7.setTypeface(iconfont);
		GridView1 = (MyGridView) findViewById(R.id.GridView1);
		dongtaiinfolist = (ListView) findViewById(R.id.dongtaiinfolist);
		dongtaiedit = (EditText) findViewById(R.id.dongtaiedit);
		findViewById(R.id.zanrelative).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The same button sends untop or top depending on iszan.
				post(iszan ? "sns/tweet/untop" : "sns/tweet/top", null);
			}
		});
		findViewById(R.id.send).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String text = dongtaiedit.getText().toString().trim();
				// Text that is empty after trimming is refused before any request is made.
				if (text.length() == 0) {
					Toast.makeText(DongtaiInfoActivity.this, "请输入内容！", Toast.LENGTH_SHORT).show();
					return;
				}
				Map<String, String> params = new HashMap<String, String>();
				params.put("text", text);
				params.put("referid", referid);
				post("sns/tweet/reply", params);
			}
		});
		GridView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(DongtaiInfoActivity.this, PhotoViewActivity.class);
				Bundle pictures = new Bundle();
				// The full-size picture list is sent to PhotoViewActivity, while the grid shows
				// getDongtaiimgs, so the tapped position must point to the same picture in both
				// lists.
				pictures.putInt("length", dongtai.getDongtaiimgs1().size());
				pictures.putInt("position", position);
				for (int i = 0; i < dongtai.getDongtaiimgs1().size(); i++) {
					pictures.putString("url" + i, dongtai.getDongtaiimgs1().get(i));
				}
				intent.putExtras(pictures);
				startActivity(intent);
			}
		});
		load();
	}

	private void load() {
		new Thread(new Runnable() {
			public void run() {
				dongtai = AnalyticJson.getDongtaiInfoData(DongtaiInfoActivity.this, tweetid, USER_SESS_NAME, USER_SESS_ID);
				// A null result, from any failed fetch, gives the "动态不存在！" toast and leaves the
				// tweet's layout hidden.
				handler.sendEmptyMessage(dongtai == null ? 1 : 0);
			}
		}).start();
	}

	/** Posts to a tweet path; a like, an unlike and a reply each have their answer. */
	private void post(final String path, final Map<String, String> extra) {
		new Thread(new Runnable() {
			public void run() {
				Map<String, String> params = new HashMap<String, String>();
				if (extra != null) {
					params.putAll(extra);
				}
				// tweetid and the session pair are put last, so an entry of the same name in extra
				// is overwritten.
				params.put("tweetid", tweetid);
				params.put(USER_SESS_NAME, USER_SESS_ID);
				String returnValue = HttpUtils.submitPostData(params, CacheSetting.gen_url + path, "utf-8");
				// Stays -1 when the answer is not JSON or has no "code", which counts as a failure
				// below.
				int code = -1;
				try {
					code = new JSONObject(returnValue).optInt("code", -1);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The path's ending tells a reply from a like or unlike: a reply gets message 5 or
				// "回复失败", and a like or unlike gets 2 on code 0, 3 on code 500, and otherwise
				// "点赞失败".
				if (path.endsWith("reply")) {
					handler.sendMessage(code == 0 ? handler.obtainMessage(5) : handler.obtainMessage(4, "回复失败"));
				} else if (code == 0) {
					handler.sendEmptyMessage(2);
				} else {
					handler.sendMessage(code == 500 ? handler.obtainMessage(3) : handler.obtainMessage(4, "点赞失败"));
				}
			}
		}).start();
	}

	private void show() {
		// Hides the loading view and shows the tweet's layout in its place.
		findViewById(R.id.gameviewrelative).setVisibility(View.GONE);
		dongtaiinfolinearlayout.setVisibility(View.VISIBLE);
		dtinfotext1.setText(dongtai.getDongtainame());
		dtinfotext2.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(
				new Date(Long.valueOf(dongtai.getDongtaitime()) * 1000)));
		dtinfotext3.setText(dongtai.getDongtaitext());
		dtinfotext8.setText(dongtai.getDongtaizan());
		dtinfotext7.setText(iszan ? R.string.zanhou : R.string.zan);
		// The avatar is loaded only when a photo URL is present; otherwise the view keeps its
		// layout default.
		if (dongtai.getDongtaiphoto() != null && dongtai.getDongtaiphoto().length() > 0) {
			new AsyncTaskImageLoad1(cover_user_photo).execute(dongtai.getDongtaiphoto());
		}
		GridView1.setAdapter(new PictureAdapter(this, dongtai.getDongtaiimgs(), width));
		ArrayList<CommentData> comments = new ArrayList<CommentData>();
		HashMap<String, CommentData> byReplyid = new HashMap<String, CommentData>();
		// Groups replies in one pass, in server order. A reply whose referid is the replyid of an
		// earlier top-level comment goes into that comment's list; any other reply becomes a new
		// top-level comment. Only top-level comments are registered, so with A (replyid 1), B
		// (referid 1) and C (referid 2), B nests under A but C, answering B, becomes its own
		// comment. A reply that comes before the comment it answers is also shown as a comment of
		// its own.
		for (HashMap<String, String> reply : dongtai.getCommentdatas()) {
			CommentData parent = byReplyid.get(reply.get("referid"));
			if (parent != null) {
				parent.getList().add(reply);
			} else {
				CommentData comment = new CommentData(reply, new ArrayList<HashMap<String, String>>());
				comments.add(comment);
				byReplyid.put(reply.get("replyid"), comment);
			}
		}
		// The handler is passed so the adapter can send message 17 when a reply is tapped.
		dongtaiinfolist.setAdapter(new DongTaiInfoAdapter(this, comments, handler, width));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with onActivityStoped in onPause, so the push service sees each show and hide of
		// this screen.
		XGPushManager.onActivityStarted(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		XGPushManager.onActivityStoped(this);
	}
}
