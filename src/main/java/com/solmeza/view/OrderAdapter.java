/*
 * Shows order lines from maps of strings as rows with a goods image, name, quantity and price,
 * plus an icon-font button whose clicks are reported to the supplied Handler. Each row is built
 * once per position, cached in lmap and returned unchanged on later calls, ignoring convertView.
 * The button is visible only when type is "nocomment".
 */
package com.solmeza.view;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.zhlc.R;

import java.util.ArrayList;
import java.util.HashMap;

public class OrderAdapter extends BaseAdapter {

	private Context mContext;
	private OrderAdapter.holder h;
	/**
	 * Copy of the passed list, so outside changes do not reach the rows.
	 */
	private ArrayList<HashMap<String, String>> list;
	private int width;
	private Handler handler;
	private String USER_SESS_NAME;
	private String USER_SESS_ID;
	private String type;

	public OrderAdapter(Context mContext,
			ArrayList<HashMap<String, String>> arrayList, int width,
			Handler handler, String USER_SESS_NAME, String USER_SESS_ID,
			String type) {
		this.mContext = mContext;
		list = new ArrayList<HashMap<String, String>>(arrayList);
		this.width = width;
		this.handler = handler;
		this.USER_SESS_NAME = USER_SESS_NAME;
		this.USER_SESS_ID = USER_SESS_ID;
		this.type = type;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	HashMap<Integer, View> lmap = new HashMap<Integer, View>();

	public View getView(final int position, View convertView,
			final ViewGroup parent) {
		String iconPath = "iconfont/iconfont.ttf";
		Typeface iconfont = Typeface.createFromAsset(mContext.getAssets(),
				iconPath);
		View view;
		if (lmap.get(position) == null) {
			view = LayoutInflater.from(mContext).inflate(
					R.layout.simple_list_item_31, null);
			h = new holder();
			h.imageView = (ImageView) view.findViewById(R.id.imageView);
			h.ordertext1 = (TextView) view.findViewById(R.id.ordertext1);
			h.ordertext2 = (TextView) view.findViewById(R.id.ordertext2);
			h.ordertext3 = (TextView) view.findViewById(R.id.ordertext3);
			h.ordertext4 = (TextView) view.findViewById(R.id.ordertext4);
			h.orderrelative = (RelativeLayout) view
					.findViewById(R.id.orderrelative);

			ViewGroup.LayoutParams lp = h.imageView.getLayoutParams();
			// Sizes scale against a base of 480: at width 720 the image is 225 by 180, and the row
			// layout is 180 high to match the image.
			lp.width = (int) (150 * ((float) width / 480f));
			lp.height = (int) (120 * ((float) width / 480f));
			h.imageView.setLayoutParams(lp);

			lp = h.orderrelative.getLayoutParams();
			lp.height = (int) (120 * ((float) width / 480f));
			h.orderrelative.setLayoutParams(lp);

			LoadImage(h.imageView, list.get(position).get(
					"goods_image"));

			h.ordertext1.setText(list.get(position).get("goods_name"));
			// Quantity and price get fixed labels, with the price followed by the yuan unit.
			h.ordertext2.setText("数量：" + list.get(position).get(
					"goods_number"));
			h.ordertext3.setText("  价格：" + list.get(position).get(
					"goods_price")
					+ "元");

			// Calling equals on the literal also handles a null type; INVISIBLE hides the button
			// but keeps its space in the row.
			if ("nocomment".equals(type)) {
				h.ordertext4.setVisibility(View.VISIBLE);
			} else {
				h.ordertext4.setVisibility(View.INVISIBLE);
			}

			h.ordertext4.setTypeface(iconfont);
			h.ordertext4.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Compares the button's current text with the zan string. On a match it sends
					// message 1 carrying the row position as a string and the goods_id; any other
					// text sends empty message 3.
					if (mContext.getResources().getString(R.string.zan)
							.equals(((TextView) v).getText().toString())) {
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("position", String.valueOf(position));
						map.put("goods_id",
								list.get(position).get("goods_id"));
						handler.sendMessage(handler.obtainMessage(1, map));
					} else {
						handler.sendEmptyMessage(3);
					}
				}
			});

			lmap.put(position, view);
			view.setTag(h);
		} else {
			view = lmap.get(position);
			h = (holder) view.getTag();
		}

		return view;
	}

	/**
	 * Hands the view and path to a new AsyncTaskImageLoad and starts it with execute.
	 */
	private void LoadImage(ImageView img, String path) {
		AsyncTaskImageLoad async = new AsyncTaskImageLoad(img);
		async.execute(path);
	}

	static class holder {
		ImageView imageView;
		TextView ordertext1;
		TextView ordertext2;
		TextView ordertext3;
		TextView ordertext4;
		RelativeLayout orderrelative;
	}
}
