/*
 * Shows the personal centre tab: the user's name, age and points card above a list of eight
 * entries. onCreate builds the list from three parallel arrays, so row i shows ICONS[i] and
 * LABELS[i] and opens SCREENS[i]. onResume reads the login state from the "ZTX" preferences each
 * time the tab comes back. The click handler reads that flag, so the entries open their screens
 * only while a user is logged in.
 */
package com.solmeza.mainInterface;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.zhlc.R;
import com.solmeza.personalcenterInterface.CommunityPersonalActivity;
import com.solmeza.personalcenterInterface.DeliveryAddressActivity;
import com.solmeza.personalcenterInterface.DingdanInfo1Activity;
import com.solmeza.personalcenterInterface.EditPersonalinfoActivity;
import com.solmeza.personalcenterInterface.ErweimaActivity;
import com.solmeza.personalcenterInterface.FeedbackActivity;
import com.solmeza.personalcenterInterface.ModifyPasswordActivity;
import com.solmeza.view.PersonalCenterAdapter;
import com.solmeza.zhoubianInterface.DingdanInfoActivity;
import com.tencent.android.tpush.XGPushManager;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The personal centre tab: the user's card and the entries to the personal screens; logged out,
 * every entry leads to the login screen.
 */
public class PersonalCenterActivity extends Activity {
	/**
	 * The three arrays are indexed together, so they must keep the same length and order; adding
	 * an entry means adding to all three.
	 */
	private static final int[] ICONS = { R.string.person1, R.string.person2, R.string.person3,
			R.string.person4, R.string.person5, R.string.person6, R.string.person7, R.string.person8 };
	private static final String[] LABELS = { "个人资料", "我的二维码", "我的订单", "我的预约", "收货地址",
			"我的社区", "修改密码", "意见反馈" };
	private static final Class<?>[] SCREENS = { EditPersonalinfoActivity.class, ErweimaActivity.class,
			DingdanInfoActivity.class, DingdanInfo1Activity.class, DeliveryAddressActivity.class,
			CommunityPersonalActivity.class, ModifyPasswordActivity.class, FeedbackActivity.class };
	private TextView username, age, jifen;
	/**
	 * Set only in onResume, so it is fresh after returning from the login screen without
	 * recreating the tab.
	 */
	private boolean USERLOGIN;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personalcerter);
		username = (TextView) findViewById(R.id.username);
		age = (TextView) findViewById(R.id.age);
		jifen = (TextView) findViewById(R.id.jifen);
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		for (int i = 0; i < ICONS.length; i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			// The icon's resource id is passed as text, because the adapter's rows are maps of
			// strings.
			map.put("personalcentertext2", String.valueOf(ICONS[i]));
			map.put("personalcentertext3", LABELS[i]);
			list.add(map);
		}
		ListView personalcenterlist = (ListView) findViewById(R.id.personalcenterlist);
		personalcenterlist.setAdapter(new PersonalCenterAdapter(this, list));
		personalcenterlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row position indexes SCREENS directly, which works because the list has one
				// row per array element, in array order.
				startActivity(new Intent(PersonalCenterActivity.this,
						USERLOGIN ? SCREENS[position] : LoginActivity.class));
			}
		});
	}

	protected void onResume() {
		super.onResume();
		SharedPreferences preferences = getSharedPreferences("ZTX", MODE_PRIVATE);
		USERLOGIN = preferences.getBoolean("islogin", false);
		// Logged out, the card shows "未登录" and blank age and points rather than stale values from
		// an earlier login.
		username.setText(USERLOGIN ? preferences.getString("username", "") : "未登录");
		age.setText(USERLOGIN ? preferences.getString("userage", "") : "");
		// Points default to "0" when the key is missing, so a logged-in card shows "积分：0" rather
		// than an empty label.
		jifen.setText(USERLOGIN ? "积分：" + preferences.getString("userjifen", "0") : "");
		// Paired with onActivityStoped in onPause, so the push service sees each show and hide of
		// this screen.
		XGPushManager.onActivityStarted(this);
	}

	protected void onPause() {
		super.onPause();
		XGPushManager.onActivityStoped(this);
	}
}
