/*
 * Sets up the security screen's title bar. The back button uses the icon font from assets and
 * finishes the activity, and the title is set to "安防". onResume and onPause report the activity to
 * XGPushManager, and onNewIntent keeps getIntent() on the latest intent.
 */
package com.solmeza.moduleInterface;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.zhlc.R;
import com.tencent.android.tpush.XGPushManager;

public class Module6Activity extends Activity {

	private int width, height;
	private boolean thread = true;
	LinearLayout.LayoutParams FFParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
	LinearLayout.LayoutParams FWParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	LinearLayout.LayoutParams WWParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	private String USER_SESS_NAME, USER_SESS_ID,USERID;
	private TextView backButton, backText1;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.module6);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		height = dm.heightPixels;
		SharedPreferences preferences = getSharedPreferences("ZTX",
				Context.MODE_PRIVATE);
		USERID = preferences.getString("userid", null);
		USER_SESS_NAME = preferences.getString("sess_name", null);
		// The session id is saved under a key whose name is itself stored as "sess_name", so it is
		// read in two steps.
		USER_SESS_ID = preferences.getString(USER_SESS_NAME, null);
		Typeface iconfont = Typeface.createFromAsset(getAssets(),
				"iconfont/iconfont.ttf");
		backButton = (TextView) findViewById(R.id.backButton);
		backText1 = (TextView) findViewById(R.id.backText1);

		backButton.setTypeface(iconfont);
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});
		backText1.setText("安防");
	}
	protected void onResume() {
		super.onResume();
		// Paired with onActivityStoped in onPause, so the push service gets start and stop calls
		// in matching pairs.
		XGPushManager.onActivityStarted(Module6Activity.this);
	}

	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Without setIntent, getIntent() would keep returning the intent that first created the
		// activity.
		setIntent(intent);
	}

	protected void onPause() {
		super.onPause();
		XGPushManager.onActivityStoped(Module6Activity.this);
	}
	protected void onStop() {
		super.onStop();
		thread = false;
	}
}
