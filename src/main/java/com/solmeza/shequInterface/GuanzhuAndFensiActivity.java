/*
 * The "type" extra picks one of LinjuFragment's two static lists, which GuanzhuAndFensiAdapter
 * then displays. A tap copies four fields of the tapped entry's map into a Bundle for
 * UserDataActivity. The list reference is shared, not copied, so a tap reads whatever
 * LinjuFragment holds at that moment.
 */
package com.solmeza.shequInterface;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.zhlc.R;
import com.solmeza.data.LinjuData;
import com.solmeza.view.GuanzhuAndFensiAdapter;

import java.util.List;

/**
 * The people the user follows ("type" guanzhu) or the user's followers (fensi), as the friends
 * section loaded them; a row opens that user's page, where the user follows or unfollows.
 */
public class GuanzhuAndFensiActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guanzhuandfensi);
		// Any "type" other than "guanzhu" shows the followers list and the followers title.
		boolean guanzhu = "guanzhu".equals(getIntent().getExtras().getString("type"));
		// Final so the click listener below can read it.
		final List<LinjuData> list = guanzhu ? LinjuFragment.guanzhulist : LinjuFragment.fensilist;
		TextView backButton = (TextView) findViewById(R.id.backButton);
		backButton.setTypeface(Typeface.createFromAsset(getAssets(), "iconfont/iconfont.ttf"));
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.backText3)).setText(guanzhu ? "我的关注" : "我的粉丝");
		ListView guanzhulist = (ListView) findViewById(R.id.guanzhulist);
		guanzhulist.setAdapter(new GuanzhuAndFensiAdapter(this, list, getResources().getDisplayMetrics().widthPixels));
		guanzhulist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(GuanzhuAndFensiActivity.this, UserDataActivity.class);
				Bundle bundle = new Bundle();
				for (String key : new String[] { "userid", "nickname", "photo", "relation" }) {
					// A key absent from the entry's map is passed on as null.
					bundle.putString(key, list.get(position).getMap().get(key));
				}
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}
}
