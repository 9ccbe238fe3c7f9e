/*
 * Lets the signed-in user find other users by phone number or user name, or by scanning a QR code,
 * and then opens a results screen or a profile screen. A tap on the search label shows a spinner
 * dialog and disables the label. A worker thread then posts the query with the session pair read
 * from preferences and reports the outcome to the handler as a message code. The handler shows the
 * results or a toast, and message 0 closes the dialog and enables the label again. Results are
 * stored in the public static list before the results screen starts; they are not put in the
 * Intent.
 */
package com.solmeza.mainInterface;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zhlc.R;
import com.tencent.android.tpush.XGPushManager;
import com.solmeza.data.CacheSetting;
import com.solmeza.shequInterface.MipcaActivityCapture;
import com.solmeza.shequInterface.UserDataActivity;
import com.solmeza.util.HttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索好友界面
 */
public class SearchUserActivity extends Activity{
	private int width;
	private int height;
	private TextView backButton;
	private TextView backText1;
	private TextView backText2;

	private EditText edit;      //搜索好友的文本编辑框
	private RelativeLayout erweima;
	private ProgressDialog mDialog;
	LinearLayout.LayoutParams FFParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.MATCH_PARENT,
			LinearLayout.LayoutParams.MATCH_PARENT);
	LinearLayout.LayoutParams FWParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.MATCH_PARENT,
			LinearLayout.LayoutParams.WRAP_CONTENT);
	LinearLayout.LayoutParams WWParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT,
			LinearLayout.LayoutParams.WRAP_CONTENT);
	private String USERID;
	/**
	 * Session pair: USER_SESS_NAME holds a form field name stored under "sess_name", and
	 * USER_SESS_ID holds the value stored under that name; each request sends them as one field.
	 */
	private String USER_SESS_NAME;
	private String USER_SESS_ID;
	private static final int SCANNING_REQUEST_CODE = 1;
	/**
	 * Replaced only when a search returns at least one user, so an empty or failed search leaves
	 * the earlier results here. It is filled on the worker thread and is complete before message 1
	 * reaches the UI thread.
	 */
	public static ArrayList<HashMap<String, String>> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.searchuser);
		/* 获取分辨率 */
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		height = dm.heightPixels;
		/* 获取用户信息 */
		SharedPreferences preferences = getSharedPreferences("ZTX",
				MODE_PRIVATE);
		USERID = preferences.getString("userid", null);
		USER_SESS_NAME = preferences.getString("sess_name", null);
		// The key here is the value read on the line above, so these two reads must stay in this
		// order.
		USER_SESS_ID = preferences.getString(USER_SESS_NAME, null);
		/* 隐藏键盘 */
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		/* 设置图标 */
		Typeface iconfont = Typeface.createFromAsset(getAssets(),
				"iconfont/iconfont.ttf");
		backButton = (TextView) findViewById(R.id.backButton);
		backText1 = (TextView) findViewById(R.id.backText1);
		backText2 = (TextView) findViewById(R.id.backText2);
		edit =(EditText) findViewById(R.id.edit);
		erweima =(RelativeLayout) findViewById(R.id.erweima);

		backButton.setTypeface(iconfont);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		
		backText1.setText("搜索好友");
		backText2.setText("搜索");
		backText2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The spinner and the disabled label block a second search until message 0
				// arrives; both branches below lead to 0, so the label is enabled again either
				// way.
				showProgressDialog();
				backText2.setClickable(false);
				
				// Trimmed so that input made only of spaces counts as empty and shows the toast
				// instead of sending a request.
				final String user =edit.getText().toString().trim();
				if (user!= null&&!"".equals(user)) {
					// The network call runs off the UI thread, which is why results come back only
					// as handler messages and no views are touched in here.
					new Thread(new Runnable() {

						@Override
						public void run() {

							
							/* 模拟表单 */
							Map<String, String> requestParams = new HashMap<String, String>();

							// The field name comes from preferences, so this key is not a fixed
							// string.
							requestParams.put(USER_SESS_NAME, USER_SESS_ID);
							requestParams.put("content", user);
							String resp;
							String spec = CacheSetting.gen_url	+ "sns/user/search";
							resp = HttpUtils.submitPostData(requestParams, spec,
									"utf-8");
							Log.i("aaa", "fabu");
							try {
								JSONObject json_result = new JSONObject(resp);
								// optInt returns 0 when "code" is missing, so a reply without it
								// takes the success branch.
								int code = json_result.optInt("code");
								if (code == 0) {

									JSONArray json_data = json_result.optJSONArray("data");
									// A null or empty data array sends 2 (no match); any nonzero
									// code, or a reply that fails to parse, sends 3.
									if (json_data != null && json_data.length() > 0) {
										// A fresh list is built, so the static field is swapped
										// whole rather than appended to.
										list = new ArrayList<HashMap<String, String>>();
										for (int i = 0; i < json_data.length(); ++i) {
											HashMap<String, String> map = new HashMap<String, String>();
											JSONObject json_content = json_data.optJSONObject(i);
											map.put("userid", json_content.optString("userid"));
											map.put("email", json_content.optString("email"));
											map.put("mobile", json_content.optString("mobile"));
											map.put("password", json_content.optString("password"));
											map.put("my_integral", json_content.optString("my_integral"));
											map.put("create_time", json_content.optString("create_time"));
											map.put("nickname", json_content.optString("nickname"));
											map.put("photo", json_content.optString("photo"));
											map.put("age", json_content.optString("age"));
											map.put("sex", json_content.optString("sex"));
											map.put("birthday", json_content.optString("birthday"));
											map.put("signature", json_content.optString("signature"));
											map.put("rank", json_content.optString("rank"));
											list.add(map);
										}
										// Sent only after every entry has been added, so the list
										// is complete when the results screen is started.
										handler.sendEmptyMessage(1);
									}else{
										handler.sendEmptyMessage(2);
									}
								} else {
									handler.sendEmptyMessage(3);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								handler.sendEmptyMessage(3);
							} finally {
								// finally runs after 1, 2 or 3 has been queued, so the handler
								// handles the outcome first and then 0 ends the busy state; an
								// exception other than JSONException still reaches this send.
								handler.sendEmptyMessage(0);
							}
						}
					}).start();
				}else{
					Toast.makeText(SearchUserActivity.this, "请输入要查找的手机号或者用户名！", Toast.LENGTH_SHORT).show();
					// No thread is started on this path, so 0 is sent here to close the spinner
					// and enable the label again.
					handler.sendEmptyMessage(0);
				}
				
			}
		});
		erweima.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(SearchUserActivity.this, MipcaActivityCapture.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// The request code ties the scanner's reply to the check in onActivityResult.
				startActivityForResult(intent, SCANNING_REQUEST_CODE);
			}
		});
	}
	/**
	 * Creates and shows a dialog only when none exists. The dismiss listener clears the field, so
	 * after the user cancels the dialog with Back, the next search builds a new one.
	 */
	private void showProgressDialog() {
		if (mDialog == null) {
			mDialog = new ProgressDialog(this);
			mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mDialog.setMessage("正在搜索 ，请稍等...");
			mDialog.setIndeterminate(false);
			mDialog.setCancelable(true);
			mDialog.setCanceledOnTouchOutside(false);
			mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {

					mDialog = null;
				}
			});
			mDialog.show();
		}

	}

	// 关闭提示框
	private void closeProgressDialog() {
		// The null check makes a repeated 0 message, or one that arrives after the user cancelled
		// the dialog, do nothing.
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
	}

	/**
	 * Created with the activity on the main thread, so handleMessage runs there. Code 0 ends the
	 * busy state, 1 opens the results screen, 2 means no match, and 3 means the request or the
	 * parse failed.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				closeProgressDialog();
				backText2.setClickable(true);
				break;
				
				
			case 1:
				startActivity(new Intent(SearchUserActivity.this, SearchResultActivity.class));
				break;
			case 2:
				Toast.makeText(SearchUserActivity.this, "未搜索到符合要求的好友！", Toast.LENGTH_SHORT).show();
				break;
			case 3:
				Toast.makeText(SearchUserActivity.this, "搜索失败，请稍后重试！", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};
	@Override
	protected void onResume() {
		super.onResume();
		
		// Paired with the stop call in onPause, so the push SDK sees each period in which this
		// screen is in front.
		XGPushManager.onActivityStarted(this);
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Stores the new Intent so that later getIntent calls return it instead of the one that
		// first started the activity.
		setIntent(intent);
		
	}
	@Override
	protected void onPause() {
		super.onPause();
		
		XGPushManager.onActivityStoped(this);
	}
	// A scanned QR card holds a user id: open that user's page.
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled scan returns another result code and is ignored; on success the scanner's
		// text is passed on as the "userid" extra.
		if (requestCode == SCANNING_REQUEST_CODE && resultCode == RESULT_OK) {
			startActivity(new Intent(this, UserDataActivity.class).putExtra("userid", data.getStringExtra("result")));
		}
	}

}
