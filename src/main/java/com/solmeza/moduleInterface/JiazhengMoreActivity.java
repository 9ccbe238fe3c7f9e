/*
 * Shows a fixed catalogue of housekeeping services as a list of four groups, each with an icon
 * reference, a title and its sub-service names. getDataInfo builds this data in memory without any
 * request. onResume wraps it in a new adapter together with the screen width and height, so the
 * list is rebuilt every time the screen comes to the front.
 */
package com.solmeza.moduleInterface;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.zhlc.R;
import com.solmeza.data.JiazhengfuwuData;
import com.solmeza.view.JiazhengFuwuAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class JiazhengMoreActivity extends Activity{
	private TextView backButton;
	private TextView backText1;
	private ListView listView;
	private int width;
	private int height;
	private ArrayList<JiazhengfuwuData> list;
	/**
	 * Given a fresh list before each group, so no two groups share one sub-service list.
	 */
	ArrayList<HashMap<String, String>> type;
	HashMap<String, String> map;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.jiazhengfuwu);
		Typeface iconfont = Typeface.createFromAsset(getAssets(),
				"iconfont/iconfont.ttf");
		backButton = (TextView) findViewById(R.id.backButton);
		backText1 = (TextView) findViewById(R.id.backText1);

		backText1.setText("家政");
		backButton.setTypeface(iconfont);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		/* 获取分辨率 */
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		height = dm.heightPixels;

		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		listView = (ListView) findViewById(R.id.jiazhenglist);
		JiazhengFuwuAdapter mAdapter = new JiazhengFuwuAdapter(
				JiazhengMoreActivity.this, getDataInfo(), width,
				height);
		listView.setAdapter(mAdapter);
	}

	
	/**
	 * Builds the four groups in display order, with four, three, four and five sub-services; each
	 * sub-service is a map with the single key "type".
	 */
	private ArrayList<JiazhengfuwuData> getDataInfo() {
		list = new ArrayList<JiazhengfuwuData>();

		type = new ArrayList<HashMap<String, String>>();
		type.add(getMap("家庭保洁"));
		type.add(getMap("租房大扫除"));
		type.add(getMap("新居开荒"));
		type.add(getMap("擦玻璃"));
		// String.valueOf on a resource id gives that id's number as text, not the content of the
		// string resource.
		list.add(new JiazhengfuwuData(String.valueOf(R.string.jtbj), "保洁服务",
				type));
		
		type = new ArrayList<HashMap<String, String>>();
		type.add(getMap("洗衣洗鞋"));
		type.add(getMap("洗窗帘"));
		type.add(getMap("洗沙发套"));
		list.add(new JiazhengfuwuData(String.valueOf(R.string.xyxx), "洗护服务",
				type));

		type = new ArrayList<HashMap<String, String>>();
		type.add(getMap("地板打蜡"));
		type.add(getMap("厨房保养"));
		type.add(getMap("卫生间保养"));
		type.add(getMap("皮质沙发保养"));
		list.add(new JiazhengfuwuData(String.valueOf(R.string.sfby), "家居保养",
				type));

		type = new ArrayList<HashMap<String, String>>();
		type.add(getMap("油烟机清洗"));
		type.add(getMap("空调清洗"));
		type.add(getMap("冰箱除臭"));
		type.add(getMap("微波炉清洗"));
		type.add(getMap("电烤箱清洗"));

		list.add(new JiazhengfuwuData(String.valueOf(R.string.bxcc), "家电清洗",
				type));
		return list;
	}
	
	/**
	 * Returns a new map on every call and also stores it in the map field, so each sub-service
	 * entry is a separate object.
	 */
	private HashMap<String, String> getMap(String type){
		map = new HashMap<String, String>();
		map.put("type", type);
		return map;
	}
}
