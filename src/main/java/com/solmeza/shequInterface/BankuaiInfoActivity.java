/*
 * Shows one board's title from the "bankuaiming" extra above a list of posts taken from the static
 * list LuntanFragment.tiebadatas. Tapping a post opens TiebaInfoActivity with that post's
 * "postid". It also reports resume and pause to XGPushManager.
 */
package com.solmeza.shequInterface;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.zhlc.R;
import com.tencent.android.tpush.XGPushManager;
import com.solmeza.view.BankuaiAdapter;

public class BankuaiInfoActivity extends Activity{
	LinearLayout.LayoutParams FFParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);

	private TextView backButton,bankuaiming;
	private Typeface iconfont;
	private Bundle bundle;
	private int width,height;
	private ListView bankuailist;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.bankuaiinfo);
		// 获取屏幕的高和宽
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The pixel width is passed on to BankuaiAdapter.
		width = dm.widthPixels;
		height = dm.heightPixels;
		
		iconfont = Typeface.createFromAsset(getAssets(),"iconfont/iconfont.ttf");
		
		Intent intent = getIntent();
		// Extras must be present and carry "bankuaiming", as BankuaiFragment supplies them; with a
		// null bundle the setText call below would throw.
		bundle = intent.getExtras();
		
		backButton = (TextView) findViewById(R.id.backButton);
		bankuaiming = (TextView) findViewById(R.id.bankuaiming);
		bankuailist = (ListView) findViewById(R.id.bankuailist);
		
		backButton.setTypeface(iconfont);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		bankuaiming.setText(bundle.getString("bankuaiming"));
		/************************* ListView的加载和实现 ****************************/
		BankuaiAdapter adapter = new BankuaiAdapter(this,
				LuntanFragment.tiebadatas, width);
		bankuailist.setAdapter(adapter);
		// The handler indexes the same static list the adapter was given, so a row's position
		// selects that post's map and its "postid" entry.
		bankuailist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(BankuaiInfoActivity.this,
						TiebaInfoActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("postid", LuntanFragment.tiebadatas.get(
						position).getMap().get("postid"));
				intent.putExtras(bundle);
				BankuaiInfoActivity.this.startActivity(intent);
			}
		});
	
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with onActivityStoped in onPause so the push library sees each start and stop of
		// this screen.
		XGPushManager.onActivityStarted(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so later getIntent calls return the newest one; onCreate does
		// not run again for it.
		setIntent(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		XGPushManager.onActivityStoped(this);
	}
}
