/*
 * Shows a fixed list of six complaint reasons, lets the user mark one, and after a confirmation
 * dialog posts the complaint to the server on a background thread. Tapping a row stores its
 * position in chooseid and rebuilds both list and adapter through getList, so exactly that row
 * carries the chosen flag. On confirmation the reason is read from list at chooseid, combined with
 * the target's flag and id from the launch extras and with the session pair from
 * SharedPreferences, and posted. The handler then reports the outcome on the main thread, closing
 * the screen on success.
 */
package com.solmeza.shequInterface;

import android.app.Activity;
import android.app.AlertDialog;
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
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zhlc.R;
import com.tencent.android.tpush.XGPushManager;
import com.solmeza.data.CacheSetting;
import com.solmeza.util.HttpUtils;
import com.solmeza.view.ComplaintAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ComplaintActivity extends Activity {
	private TextView backButton;
	private TextView backText2;
	private Typeface iconfont;
	private ListView complainlist;
	private ComplaintAdapter adapter;
	private int width;
	private int height;
	private ArrayList<HashMap<String, String>> list = null;
	/**
	 * Position of the selected reason in list; it starts at 0 to match the row that getList(0)
	 * marks in onCreate.
	 */
	private int chooseid = 0;
	private SharedPreferences preferences;
	/**
	 * Static, so it is shared by every instance and overwritten on each onCreate.
	 */
	public static String USERID;
	private String USER_SESS_NAME;
	private String USER_SESS_ID;
	private Bundle bundle;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.complain);
		preferences = getSharedPreferences("ZTX", Activity.MODE_PRIVATE);
		USERID = preferences.getString("userid", null);
		USER_SESS_NAME = preferences.getString("sess_name", null);
		// The session value is stored under a key whose own name is stored under "sess_name"; the
		// pair is later sent as one form field.
		USER_SESS_ID = preferences.getString(USER_SESS_NAME, null);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		height = dm.heightPixels;
		Intent intent = getIntent();
		bundle = intent.getExtras();
		iconfont = Typeface.createFromAsset(ComplaintActivity.this.getAssets(), "iconfont/iconfont.ttf");
		backButton = (TextView) findViewById(R.id.backButton);
		backButton.setTypeface(iconfont);
		complainlist = (ListView) findViewById(R.id.complaintlist);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		backText2 = (TextView) findViewById(R.id.backText2);
		backText2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The button labelled "确认" is the negative button and is the one that submits; the
				// positive button has a null listener and only closes the dialog.
				new AlertDialog.Builder(ComplaintActivity.this)
				.setTitle("提示")
				.setMessage("投诉功能不能撤销，是否继续投诉？")
				.setPositiveButton("取消",null)
				.setNegativeButton("确认",new  DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						// Read on the main thread before the worker starts, so the worker gets a
						// fixed string even if the selection changes afterwards.
						final String reason = list.get(chooseid).get("complaint01");
						new Thread (new Runnable() {
							
							@Override
							public void run() {
								Map<String, String> map = new HashMap<String, String>();
								map.put("title", "投诉");
								map.put("content", "");
								map.put("type","1");
								// The flag and id extras name the item being complained about;
								// they are forwarded unchanged.
								map.put("flag",bundle.getString("flag"));
								map.put("id",bundle.getString("id"));
								map.put("reason", reason);
								// The field name is dynamic, e.g. if "sess_name" held S, the form
								// gets S=<value stored under S>.
								map.put(USER_SESS_NAME, USER_SESS_ID);
								String returnValue = HttpUtils.submitPostData(map, CacheSetting.gen_url+"main/Feedback/feedback", "utf-8");
								Log.i("ccc", "complain:" + returnValue);
								JSONObject obj;
								try {
									obj = new JSONObject(returnValue);
									// optInt returns 0 when "code" is absent, so a JSON reply
									// without a code also counts as success; replies that fail to
									// parse or carry another code fall through to message 1.
									if (obj.optInt("code") == 0) {
										handler.sendEmptyMessage(0);
										return;
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
								handler.sendEmptyMessage(1);
							}
						}).start(); 
					}
				}).show();
			}
		});
		// Row 0 is shown as chosen at first, in step with chooseid = 0.
		adapter = new ComplaintAdapter(ComplaintActivity.this,
				getList(0));
		complainlist.setAdapter(adapter);
		// 消除listview在item被选中时静止时默认的黄色背景
		complainlist.setSelector(new ColorDrawable(Color.TRANSPARENT));
		complainlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// arg2 is the tapped row's position; the whole list is rebuilt rather than
				// updating the single row.
				chooseid = arg2;
				adapter = new ComplaintAdapter(ComplaintActivity.this,
						getList(arg2));
				complainlist.setAdapter(adapter);
			}
		});
	}

	/**
	 * Builds six fresh maps in a fixed order and replaces the list field, which the confirm
	 * handler reads. complaint01 is the label, complaint02 is the R.string.dagou id written as
	 * decimal text, and ischoose is "1" only for the entry whose index equals id, e.g. id 2 marks
	 * "反动"; an id outside 0–5 marks none.
	 */
	public ArrayList<HashMap<String, String>> getList(int id) {
		list = new ArrayList<HashMap<String, String>>();
		HashMap<String, String> map;
		map = new HashMap<String, String>();
		map.put("complaint01", "色情");
		map.put("complaint02", "" + R.string.dagou);
		if (id == 0) {
			map.put("ischoose", "1");
		} else {
			map.put("ischoose", "0");
		}
		list.add(map);
		map = new HashMap<String, String>();
		map.put("complaint01", "广告");
		map.put("complaint02", "" + R.string.dagou);
		if (id == 1) {
			map.put("ischoose", "1");
		} else {
			map.put("ischoose", "0");
		}
		list.add(map);
		map = new HashMap<String, String>();
		map.put("complaint01", "反动");
		map.put("complaint02", "" + R.string.dagou);
		if (id == 2) {
			map.put("ischoose", "1");
		} else {
			map.put("ischoose", "0");
		}
		list.add(map);
		map = new HashMap<String, String>();
		map.put("complaint01", "暴力");
		map.put("complaint02", "" + R.string.dagou);
		if (id == 3) {
			map.put("ischoose", "1");
		} else {
			map.put("ischoose", "0");
		}
		list.add(map);
		map = new HashMap<String, String>();
		map.put("complaint01", "侵犯版权");
		map.put("complaint02", "" + R.string.dagou);
		if (id == 4) {
			map.put("ischoose", "1");
		} else {
			map.put("ischoose", "0");
		}
		list.add(map);
		map = new HashMap<String, String>();
		map.put("complaint01", "其他");
		map.put("complaint02", "" + R.string.dagou);
		if (id == 5) {
			map.put("ischoose", "1");
		} else {
			map.put("ischoose", "0");
		}
		list.add(map);
		return list;
	}
	/**
	 * Runs on the main thread, so the worker thread posts its result here before anything touches
	 * the UI: what 0 shows success and finishes, 1 shows the network failure toast.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				Toast.makeText(ComplaintActivity.this, "投诉成功，请等候处理结果！",
						Toast.LENGTH_SHORT).show();
				finish();
				break;
			case 1:
				Toast.makeText(ComplaintActivity.this, "投诉失败，请检查网络！",
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		};
	};



	LinearLayout.LayoutParams FWParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.FILL_PARENT,
			LinearLayout.LayoutParams.WRAP_CONTENT);

	LinearLayout.LayoutParams WWParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT,
			LinearLayout.LayoutParams.WRAP_CONTENT);

	LinearLayout.LayoutParams FFParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.FILL_PARENT,
			LinearLayout.LayoutParams.FILL_PARENT);
	@Override
	 protected void onResume() {
	  // The push service is told about the start here and about the stop in onPause, keeping the
	  // two calls paired.
	  XGPushManager.onActivityStarted(this);
	  super.onResume();
	 }
	 @Override
	 protected void onNewIntent(Intent intent) {
	  super.onNewIntent(intent);
	  // Replaces the intent that later getIntent calls return.
	  setIntent(intent);
	 }
	  @Override
	  protected void onPause() {
	  super.onPause();
	  XGPushManager.onActivityStoped(this);
	  }
}
