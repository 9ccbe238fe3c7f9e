/*
 * Loads the order for the "payno" extra on a worker thread; the handler then shows the total paid
 * and lists the order's goods on the main thread. The session name and id, read from the "ZTX"
 * preferences, go with the request and to the list adapter.
 */
package com.solmeza.zhoubianInterface;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.zhlc.R;
import com.solmeza.util.AnalyticJson;
import com.solmeza.view.OrderAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The order that was just paid, opened with its "payno": its goods and their total, from the
 * server's order data.
 */
public class PayInfoActivity extends Activity {
	private TextView payinfo;
	private ListView payinfolist;
	private ArrayList<HashMap<String, String>> orderdatas;
	private String USER_SESS_NAME, USER_SESS_ID;

	/**
	 * Created with the activity on the main thread, so handleMessage runs there and may touch the
	 * views.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what != 0) {
				return;
			}
			if (orderdatas == null) {
				payinfo.setText("订单不存在！");
				return;
			}
			double total = 0;
			for (HashMap<String, String> line : orderdatas) {
				// Each line needs goods_price as decimal text and goods_number as whole-number
				// text; a price of 12.5 with a number of 2 adds 25.0.
				total += Double.valueOf(line.get("goods_price")) * Integer.valueOf(line.get("goods_number"));
			}
			// Two decimals: a total of 28.0 shows as "28.00".
			payinfo.setText("支付成功，共" + String.format("%.2f", total) + "元");
			payinfolist.setAdapter(new OrderAdapter(PayInfoActivity.this, orderdatas,
					getResources().getDisplayMetrics().widthPixels, handler, USER_SESS_NAME, USER_SESS_ID, "pay"));
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.payinfo);
		SharedPreferences preferences = getSharedPreferences("ZTX", MODE_PRIVATE);
		USER_SESS_NAME = preferences.getString("sess_name", null);
		// The stored session name is itself the key under which the session id is kept.
		USER_SESS_ID = preferences.getString(USER_SESS_NAME, null);
		payinfo = (TextView) findViewById(R.id.payinfo);
		payinfolist = (ListView) findViewById(R.id.payinfolist);
		findViewById(R.id.finish).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		final String payno = getIntent().getExtras().getString("payno");
		new Thread(new Runnable() {
			public void run() {
				orderdatas = AnalyticJson.getOrderData(PayInfoActivity.this, payno, USER_SESS_NAME, USER_SESS_ID);
				// Sent after orderdatas is assigned, so the handler sees the loaded value.
				handler.sendEmptyMessage(0);
			}
		}).start();
	}
}
