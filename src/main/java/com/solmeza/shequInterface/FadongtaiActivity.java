/*
 * Composes a post of text plus pictures and uploads it from a worker thread. onCreate reads the
 * session pair from preferences and shows the picture list in a grid whose last cell opens a
 * picker. Picker results come back through onActivityResult and are put at the front of the list.
 * The handler is created on the main thread and is also given to the adapter; it turns results
 * into UI updates: success broadcasts the action and closes the screen, failure re-enables
 * sending, and message 2 removes a picture. The layout, server path and broadcast action sit in
 * protected fields.
 */
package com.solmeza.shequInterface;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zhlc.R;
import com.tencent.android.tpush.XGPushManager;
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
 * 发表动态
 */
public class FadongtaiActivity extends Activity {
	private String USER_SESS_NAME;// session name
	private String USER_SESS_ID;// session id
	private int width;// 手机屏幕宽度
	private int height;// 手机屏幕高度
	private Typeface iconfont;// 字体图标
	private TextView backButton;// 返回按钮
	private TextView fasong;
	/**
	 * Request code for the picture picker; onActivityResult only uses results that carry it.
	 */
	private int SEND_MESSAGE_CODE = 0;
	private EditText zhuanfatext;
	private ProgressDialog mDialog;
	private DongtaiPicAdapter adapter;
	private MyGridView myGridView;
	/**
	 * The "default" entry is kept last, so new pictures are inserted at index 0 and the grid's
	 * last cell stays the add cell; a size of 1 means no picture was chosen.
	 */
	private List<CharSequence> list = new ArrayList<CharSequence>();// 图片列表
	// FatieziActivity posts to the forum through this same screen, with its own layout, server
	// path and refresh broadcast.
	protected int layout = R.layout.fadongtai;
	/**
	 * Appended to CacheSetting.gen_url to form the upload address.
	 */
	protected String path = "sns/tweet/add";
	protected String action = "com.solmeza.dongtai";
	LinearLayout.LayoutParams FFParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.FILL_PARENT,
			LinearLayout.LayoutParams.FILL_PARENT);

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(layout);
		// 获取session信息
		SharedPreferences prefs = this.getSharedPreferences("ZTX", 0);
		USER_SESS_NAME = prefs.getString("sess_name", null);
		// The stored session name is itself the key under which the session id is saved; the pair
		// is sent as one form field name and value when posting.
		USER_SESS_ID = prefs.getString(USER_SESS_NAME, null);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		height = dm.heightPixels;
		iconfont = Typeface.createFromAsset(getAssets(), "iconfont/iconfont.ttf");

		backButton = (TextView) findViewById(R.id.backButton);
		fasong = (TextView) findViewById(R.id.fasong);
		zhuanfatext = (EditText) findViewById(R.id.zhuanfatext);
		myGridView = (MyGridView) findViewById(R.id.GridView1);
		myGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// 图片部分
		if (list == null || list.size() == 0) {
			// Seeds the placeholder for the add cell; each instance starts with an empty list, so
			// this runs on every create.
			list.add("default");
		}
		// The adapter is rebuilt rather than refreshed whenever the list changes.
		adapter = new DongtaiPicAdapter(FadongtaiActivity.this, list, handler,width);
		myGridView.setAdapter(adapter);
		// 点击gridview
		myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				// Only the last cell, the placeholder, opens the picker; taps on chosen pictures
				// do nothing here.
				if (arg2 == myGridView.getCount() - 1) {
					startActivityForResult(new Intent(FadongtaiActivity.this,
							SelectPicPopupWindow.class), SEND_MESSAGE_CODE);
				}
			}
		});

		backButton.setTypeface(iconfont);
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});
		fasong.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showProgressDialog();
				// Disabled before validation so a second tap cannot start another upload; the
				// empty-input branch and handler message 1 enable it again.
				fasong.setClickable(false);
				final String zhuanfa = zhuanfatext.getText().toString().trim();
				// Empty text with only the placeholder left means nothing to post; text alone or
				// one picture alone is enough.
				if ("".equals(zhuanfa) && list.size() <= 1) {
					Toast.makeText(FadongtaiActivity.this, "请输入动态内容！",Toast.LENGTH_SHORT).show();
					fasong.setClickable(true);
					closeProgressDialog();
				} else {
					Runnable networkTask = new Runnable() {
						public void run() {
							try {
								Thread.sleep(100);
								Map<String, String> params = new HashMap<String, String>();
								params.put("text", zhuanfa);
								params.put(USER_SESS_NAME, USER_SESS_ID);
								// The network call runs off the main thread; the whole list,
								// placeholder included, is handed over with the text and session
								// fields.
								String result = HttpUtils
										.submitPostData2(
												params,
												false,
												list,
												CacheSetting.gen_url
														+ path, "utf-8");
								Log.i("aaa", "zhuanfa : " + result);
								try {
									JSONObject obj = new JSONObject(result);
									// optInt yields 0 when code is missing, so such a response
									// counts as success; a body that isn't JSON goes to failure
									// message 1 instead.
									int code = obj.optInt("code");
									if (code == 0) {
										handler.sendEmptyMessage(0);
									} else {
										handler.sendEmptyMessage(1);
									}
								} catch (JSONException e) {
									e.printStackTrace();
									handler.sendEmptyMessage(1);
								}
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					};
					new Thread(networkTask).start();
				}
			}
		});
	}

	// 显示进度条
	private void showProgressDialog() {
		Log.i("ccc", "mDialogshowProgressDialogshowProgressDialog");
		// Creates and shows a dialog only when none exists, so repeated calls don't stack dialogs;
		// the dismiss listener resets the field so the next send builds a fresh one.
		if (mDialog == null) {
			Log.i("ccc", "mDialog==nullmDialog==null");
			mDialog = new ProgressDialog(this);
			mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mDialog.setMessage("正在发送 ，请等待...");
			mDialog.setIndeterminate(false);
			// Back cancels the dialog, which only hides it; the upload thread keeps running and
			// the handler still acts on its result.
			mDialog.setCancelable(true);
			mDialog.setCanceledOnTouchOutside(false);
			mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				public void onDismiss(DialogInterface arg0) {
					mDialog = null;
				}
			});
			mDialog.show();
		}
	}

	// 关闭进度条
	private void closeProgressDialog() {
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
	}
	/**
	 * 选择图片
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only picker results with result code 0 are used; other codes and a null intent leave the
		// list unchanged.
		if (requestCode == SEND_MESSAGE_CODE && resultCode == 0) {
			if (data != null) {
				Bundle bundle = data.getExtras();
				String type = bundle.getString("type");
				if ("photohraph".equals(type)) {
					// A single picture path goes to the front, ahead of the placeholder.
					list.add(0, bundle.getString("data"));
				} else if ("photoroom".equals(type)) {
					ArrayList<CharSequence> checkList = data.getCharSequenceArrayListExtra("checkList");
					// All checked pictures are inserted at the front in their given order, keeping
					// the placeholder last.
					list.addAll(0, checkList);
				}
				adapter = new DongtaiPicAdapter(FadongtaiActivity.this, list,
						handler,width);
				myGridView.setAdapter(adapter);
			}
		}
	}

	/**
	 * Built while the activity is constructed on the main thread, so messages from the upload
	 * thread are handled there and may touch views; it exists before onCreate gives it to the
	 * adapter.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				Toast.makeText(FadongtaiActivity.this, "发布成功！",
						Toast.LENGTH_SHORT).show();
				closeProgressDialog();
				Intent intent = new Intent();
				// Broadcasts the screen's action so listening screens can refresh after a successful
				// post.
				intent.setAction(action);
				sendBroadcast(intent);
				finish();
				break;
			case 1:
				Toast.makeText(FadongtaiActivity.this, "发布失败，请检查网络！",
						Toast.LENGTH_SHORT).show();
				closeProgressDialog();
				fasong.setClickable(true);
				break;
			case 2:
				// msg.obj must be an Integer index into list, or the cast or the removal throws.
				int position = (Integer) msg.obj;
				list.remove(position);
				adapter = new DongtaiPicAdapter(FadongtaiActivity.this, list,
						handler,width);
				myGridView.setAdapter(adapter);
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Scales a bitmap to exactly newWidth by newHeight with filtering, stretching if ratios
	 * differ: a 200x100 image asked for 100x100 gets scales 0.5 and 1.0 and comes out 100x100.
	 */
	public static Bitmap zoomImage(Bitmap bgimage, double newWidth,
			double newHeight) {
		// 获取图片的宽高
        float width = bgimage.getWidth();
        float height = bgimage.getHeight();
        // 创建操作图片使用的matrix对象
        Matrix matrix = new Matrix();
        // 计算宽高缩放率
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        // 缩放图片动作
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap bitmap = Bitmap
                .createBitmap(bgimage, 0, 0, (int) width, (int) height, matrix,
                        true);
        return bitmap;
    }
    @Override 
    protected void onResume() { 
    	super.onResume(); 
		// Reports the screen to the push SDK while it is in front; onPause reports it stopped.
		XGPushManager.onActivityStarted(this);
    } 

    @Override
    protected void onNewIntent(Intent intent) {
    	super.onNewIntent(intent);
    	// Keeps getIntent returning the latest intent when the activity is reused.
    	setIntent(intent);
    }

    @Override
    protected void onPause() { 
    	super.onPause();
    	XGPushManager.onActivityStoped(this);
    } 
	protected void onDestroy() {
		super.onDestroy();
		// Drops the picture entries along with the screen.
		list.clear();
	}
}
