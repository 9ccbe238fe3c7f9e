/*
 * Lists the users that SearchUserActivity found, using that class's static list as the data for
 * both the adapter and the row clicks. That list must therefore be filled before this screen opens
 * and must stay unchanged while it is shown. A tap copies the user's id, nickname, photo and
 * relation into a bundle for UserDataActivity.
 */
package com.solmeza.mainInterface;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.zhlc.R;
import com.solmeza.shequInterface.UserDataActivity;
import com.solmeza.view.SearchResultAdapter;

import java.util.HashMap;

/**
 * The people that SearchUserActivity found; a row opens that user's page.
 */
public class SearchResultActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guanzhuandfensi);
		TextView backButton = (TextView) findViewById(R.id.backButton);
		backButton.setTypeface(Typeface.createFromAsset(getAssets(), "iconfont/iconfont.ttf"));
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.backText3)).setText("搜索结果");
		ListView list = (ListView) findViewById(R.id.guanzhulist);
		// The screen width is passed in so the adapter can size its rows.
		list.setAdapter(new SearchResultAdapter(this, SearchUserActivity.list, getResources().getDisplayMetrics().widthPixels));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes the same list the adapter shows, so the clicked row and the
				// user read here match.
				HashMap<String, String> user = SearchUserActivity.list.get(position);
				Intent intent = new Intent(SearchResultActivity.this, UserDataActivity.class);
				Bundle bundle = new Bundle();
				// Only these four keys are passed on; a key missing from the user's map is sent as
				// null.
				for (String key : new String[] { "userid", "nickname", "photo", "relation" }) {
					bundle.putString(key, user.get(key));
				}
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}
}
