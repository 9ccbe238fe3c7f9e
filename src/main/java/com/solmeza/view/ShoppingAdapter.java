/*
 * Fills list rows for one category of goods, each row built from a map of string fields such as
 * title, prices and thumb_url. Per-item counts live outside the adapter, in the count array that
 * AmbitusOption22.list_nums gives for id, indexed by row position, so any other code reading that
 * static array sees the same numbers. getView reads that count to show or hide the minus control
 * and the count text. The minus and plus listeners change the count by one and send a
 * "com.solmeza.tab" broadcast with the change, the row's unit price and id. Tapping the thumbnail
 * opens GoodsInfoPicActivity with the row's fields, id and position.
 */
package com.solmeza.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.zhlc.R;
import com.solmeza.zhoubianInterface.AmbitusOption22;
import com.solmeza.zhoubianInterface.GoodsInfoPicActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 某一类商品的ListView的adapter
 */
public class ShoppingAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Copy of the caller's list made in the constructor; rows are looked up here by position, and
	 * getCount is its size.
	 */
	ArrayList<HashMap<String, String>> map_list;
	HashMap<Integer, View> lmap = new HashMap<Integer, View>();
	/**
	 * Category index that selects the count array in AmbitusOption22.list_nums and is sent in
	 * every broadcast and in the detail bundle.
	 */
	private int id;
	/**
	 * Screen width, used as a scale against a base of 480 when sizing each row.
	 */
	private int width;
	private int height;
	/**
	 * Id of the item that shows the jifen label and gets the one automatic add; null turns both
	 * off.
	 */
	private String goods_id;
	private String isjifen;
	private String jifen;
	/**
	 * Set the first time the goods_id row is drawn, so later getView calls for that row (Android
	 * can call it many times, on scroll or relayout) do not add it again.
	 */
	private boolean isshow = false;

	public ShoppingAdapter(Context context,
			ArrayList<HashMap<String, String>> arrayList, int id, int width,
			int height, String goods_id, String isjifen, String jifen) {
		mContext = context;
		// Copying means later adds or removes on the caller's list do not change this adapter,
		// though the maps themselves are shared.
		map_list = new ArrayList<HashMap<String, String>>(arrayList);
		this.id = id;
		this.width = width;
		this.height = height;
		this.goods_id = goods_id;
		this.isjifen = isjifen;
		this.jifen = jifen;
	}

	@Override
	public int getCount() {
		return map_list.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final Typeface iconfont = Typeface.createFromAsset(mContext
				.getAssets(), "iconfont/iconfont.ttf");

		// Rows are recycled, so every view below is reset on each call and the listeners are
		// replaced to capture the current position.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.simple_list_item_6, null);
		}

		final ImageView imageView = (ImageView) convertView
				.findViewById(R.id.imageView);

		ViewGroup.LayoutParams params = imageView.getLayoutParams();
		// Scales a 105-unit size by width/480. Width 720 gives 105*1.5 = 157.5, cast down to 157
		// px, and width 480 gives 105.
		params.width = (int) (105 * (width / 480f));
		params.height = (int) (105 * (width / 480f));
		imageView.setLayoutParams(params);

		LinearLayout linear = (LinearLayout) convertView
				.findViewById(R.id.linear);

		params = linear.getLayoutParams();
		// The row container uses the same scale: 110 at width 480, 165 at width 720.
		params.height = (int) (110 * (width / 480f));
		linear.setLayoutParams(params);

		// When AmbitusOption22.isPingbi is set, the thumbnail is hidden and no image load starts.
		if (AmbitusOption22.isPingbi) {
			imageView.setVisibility(View.GONE);
		} else {
			// This placeholder background shows until the load started by LoadImage replaces it.
			imageView.setBackgroundResource(R.drawable.jiazaizhong);
			LoadImage(imageView, map_list.get(position).get("thumb_url"));
		}

		final TextView tuantext1 = (TextView) convertView
				.findViewById(R.id.tuantext1);

		tuantext1.setText(map_list.get(position).get("title"));

		TextView tuantext2 = (TextView) convertView
				.findViewById(R.id.tuantext2);
		TextView tuantext22 = (TextView) convertView
				.findViewById(R.id.tuantext22);
		tuantext2.setText("销量" + map_list.get(position).get("sale_total")
				+ "份");
		tuantext22.setText("赠送" + map_list.get(position).get("send_integral")
				+ "积分");
		TextView tuantext3 = (TextView) convertView
				.findViewById(R.id.tuantext3);
		tuantext3.setText(map_list.get(position).get("praise") + "人赞");
		TextView tuantext4 = (TextView) convertView.findViewById(R.id.tuantext4);
		// The display price is picked in this order: group_price if group is "on", else
		// promote_price if promote is "on", else now_price. In each branch the goods_id row shows
		// jifen instead while isjifen is "on".
		if ("on".equals(map_list.get(position).get("group"))) {
			if ("on".equals(isjifen)
					&& (goods_id != null)
					&& (goods_id.equals(map_list.get(position).get("id"))))
				tuantext4.setText(jifen + "积分");
			else
				tuantext4.setText("￥" + map_list.get(position).get("group_price"));
		} else if ("on".equals(map_list.get(position).get("promote"))) {
			if ("on".equals(isjifen)
					&& (goods_id != null)
					&& (goods_id.equals(map_list.get(position).get("id"))))
				tuantext4.setText(jifen + "积分");
			else
				tuantext4.setText("￥"
						+ map_list.get(position).get("promote_price"));
		} else {

			if ("on".equals(isjifen)
					&& (goods_id != null)
					&& (goods_id.equals(map_list.get(position).get("id"))))
				tuantext4.setText(jifen + "积分");
			else
				tuantext4.setText("￥" + map_list.get(position).get("now_price"));
		}

		final TextView tuantext6 = (TextView) convertView
				.findViewById(R.id.tuantext6);
		final TextView tuantext7 = (TextView) convertView
				.findViewById(R.id.tuantext7);
		final TextView tuantext8 = (TextView) convertView
				.findViewById(R.id.tuantext8);
		tuantext6.setTypeface(iconfont);
		tuantext8.setTypeface(iconfont);
		// Precondition: the count array for id must hold at least getCount() entries, or this
		// indexing throws. A zero count hides the minus control and the count and greys the plus
		// control.
		if (AmbitusOption22.list_nums.get(id)[position] == 0) {
			tuantext6.setVisibility(View.GONE);
			tuantext8.setTextColor(Color.GRAY);
			tuantext7.setText(AmbitusOption22.list_nums.get(id)[position] + "");
			tuantext7.setVisibility(View.GONE);
		} else {
			tuantext6.setVisibility(View.VISIBLE);
			tuantext8.setTextColor(Color.RED);
			tuantext7.setText(AmbitusOption22.list_nums.get(id)[position] + "");
			tuantext7.setVisibility(View.VISIBLE);
		}
		// Preselected goods are added to the cart once when first shown
		if ((goods_id != null)
				&& (goods_id.equals(map_list.get(position).get("id")))
				&& !isshow) {
			isshow = true;

			String price;

			if ("on".equals(map_list.get(position).get("group"))) {
				price = "￥" + map_list.get(position).get("group_price");
			} else if ("on".equals(map_list.get(position).get("promote"))) {
				price = "￥" + map_list.get(position).get("promote_price");
			} else {
				price = "￥" + map_list.get(position).get("now_price");
			}
			// Strips the leading ￥ and parses the rest, so "￥12.5" gives 12.5. A missing price
			// field yields "￥null", and Double.valueOf then throws NumberFormatException.
			final double s = Double
					.valueOf(price.substring(1, price.length()));
			tuantext6.setVisibility(View.VISIBLE);
			tuantext8.setTextColor(Color.RED);
			tuantext7.setVisibility(View.VISIBLE);
			AmbitusOption22.list_nums.get(id)[position]++;

			tuantext7.setText(AmbitusOption22.list_nums.get(id)[position] + "");

			Log.i("bbb", s + "");
			Intent intent3 = new Intent();
			intent3.setAction("com.solmeza.tab");
			intent3.putExtra("num", 1);
			intent3.putExtra("price", s);
			intent3.putExtra("id", id);
			mContext.sendBroadcast(intent3);
		}

		// Opens the detail screen with title, subtitle, the same prefixed price string and
		// thumb_url, plus id and position, the pair that addresses this row's count.
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, GoodsInfoPicActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("title", map_list.get(position).get("title"));
				String price;

				if ("on".equals(map_list.get(position).get("group"))) {
					price = "￥" + map_list.get(position).get("group_price");
				} else if ("on".equals(map_list.get(position).get("promote"))) {
					price = "￥" + map_list.get(position).get("promote_price");
				} else {
					price = "￥" + map_list.get(position).get("now_price");
				}
				bundle.putString("subtitle", map_list.get(position).get(
						"subtitle"));
				bundle.putString("price", price);
				bundle.putString("thumb_url",
						map_list.get(position).get("thumb_url"));
				bundle.putInt("id", id);
				bundle.putInt("position", position);
				intent.putExtras(bundle);
				mContext.startActivity(intent);

			}
		});
		// Minus control: a count of 1 drops to 0 and hides the count and this control again, and a
		// count above 1 just drops by one. At 0 or below it returns before any broadcast, so this
		// control never takes the count below zero.
		tuantext6.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String price;

				if ("on".equals(map_list.get(position).get("group"))) {
					price = "￥" + map_list.get(position).get("group_price");
				} else if ("on".equals(map_list.get(position).get("promote"))) {
					price = "￥" + map_list.get(position).get("promote_price");
				} else {
					price = "￥" + map_list.get(position).get("now_price");
				}
				// The price is parsed at tap time from the current map, using the same order as
				// the display price but without the jifen case.
				double s = Double.valueOf(price.substring(1, price.length()));
				if (AmbitusOption22.list_nums.get(id)[position] == 1) {
					tuantext6.setVisibility(View.GONE);
					tuantext7.setVisibility(View.GONE);
					tuantext8.setTextColor(Color.GRAY);
					AmbitusOption22.list_nums.get(id)[position]--;
					tuantext7.setText(AmbitusOption22.list_nums.get(id)[position]
							+ "");
				} else if (AmbitusOption22.list_nums.get(id)[position] > 1) {
					AmbitusOption22.list_nums.get(id)[position]--;
					tuantext7.setText(AmbitusOption22.list_nums.get(id)[position]
							+ "");
				} else {
					return;
				}
				// Receivers of "com.solmeza.tab" get a change of one unit ("num" of +1 or -1), the
				// unit price and the category id. Totals are adjusted by the receiver, not kept
				// here.
				Intent intent3 = new Intent();
				intent3.setAction("com.solmeza.tab");
				intent3.putExtra("num", -1);
				intent3.putExtra("price", s);
				intent3.putExtra("id", id);
				mContext.sendBroadcast(intent3);
			}

		});
		// Plus control: it always increments, with no upper bound, then shows the count and the
		// minus control and broadcasts num 1 with the unit price.
		tuantext8.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String price;

				if ("on".equals(map_list.get(position).get("group"))) {
					price = "￥" + map_list.get(position).get("group_price");
				} else if ("on".equals(map_list.get(position).get("promote"))) {
					price = "￥" + map_list.get(position).get("promote_price");
				} else {
					price = "￥" + map_list.get(position).get("now_price");
				}
				double s = Double.valueOf(price.substring(1, price.length()));
				tuantext6.setVisibility(View.VISIBLE);
				tuantext8.setTextColor(Color.RED);
				tuantext7.setVisibility(View.VISIBLE);
				AmbitusOption22.list_nums.get(id)[position]++;
				tuantext7.setText(AmbitusOption22.list_nums.get(id)[position]
						+ "");
				Intent intent3 = new Intent();
				intent3.setAction("com.solmeza.tab");
				intent3.putExtra("num", 1);
				intent3.putExtra("price", s);
				intent3.putExtra("id", id);
				mContext.sendBroadcast(intent3);
			}

		});
		return convertView;
	}

	/**
	 * Hands the ImageView and path to a new AsyncTaskImageLoad and runs it, so one task starts for
	 * each getView call that shows an image.
	 */
	private void LoadImage(ImageView img, String path) {
		AsyncTaskImageLoad async = new AsyncTaskImageLoad(img);
		async.execute(path);
	}

}
