package com.solmeza.mainInterface;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.example.zhlc.R;
import com.solmeza.db.DBHelperService;

/**
 * The launcher: shows the welcome page for a moment, then the main screen. It holds the chat
 * store that the chat screens share; MyApplication creates it.
 */
public class WelcomeActivity extends Activity {
	public static DBHelperService dbHelperService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
				finish();
			}
		}, 1500);
	}
}
