/*
 * Shows a copied list of product maps as rows from simple_list_item_12, with a thumbnail, title,
 * subtitle, current price and points text, sizing the image and row from the given width. Each
 * position's row is inflated and filled once, cached in lmap and returned unchanged afterwards, so
 * convertView is ignored.
 */
package com.solmeza.view;

import android.content.Context;
import android.graphics.Typeface;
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
import java.util.List;

//商品列表adapter
public class ShangpingAdapter extends BaseAdapter {
	/**
	 * Row cache by position; this class never removes entries.
	 */
	HashMap<Integer, View> lmap = new HashMap<Integer, View>();
	private Context mContext;
	private List<HashMap<String, String>> list;
	private int width;
	private int height;
	private ShangpingAdapter.holder h;

	public ShangpingAdapter(Context aContext,
			ArrayList<HashMap<String, String>> listData, int width, int height) {
		this.mContext = aContext;
		// Copy of listData: a null argument throws NullPointerException, and later edits by the
		// caller are not seen.
		list = new ArrayList<HashMap<String, String>>(listData);
		this.width = width;
		this.height = height;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		// Returns the position, not the item map.
		return arg0;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View v, ViewGroup arg2) {
		Typeface iconfont = Typeface.createFromAsset(mContext.getAssets(),
				"iconfont/iconfont.ttf");
		if (lmap.get(position) == null) {
			v = LayoutInflater.from(mContext).inflate(
					R.layout.simple_list_item_12, null);
			h = new ShangpingAdapter.holder();
			h.imageView = (ImageView) v.findViewById(R.id.imageView);
			h.shangpingtext1 = (TextView) v.findViewById(R.id.shangpingtext1);
			h.shangpingtext2 = (TextView) v.findViewById(R.id.shangpingtext2);
			h.shangpingtext3 = (TextView) v.findViewById(R.id.shangpingtext3);
			h.shangpingtext4 = (TextView) v.findViewById(R.id.shangpingtext4);
			h.shangpingtext5 = (TextView) v.findViewById(R.id.shangpingtext5);
			h.shangpingrelative = (RelativeLayout) v
					.findViewById(R.id.shangpingrelative);

			android.view.ViewGroup.LayoutParams linearParams1 = h.imageView
					.getLayoutParams();
			// Scaled from a 480-wide design: width 1080 gives 2.25, so 135*2.25=303.75 truncates
			// to 303 and 125*2.25=281.25 truncates to 281.
			linearParams1.width = (int) (135 * ((float) width / 480));
			linearParams1.height = (int) ((float) width / 480 * 125);
			h.imageView.setLayoutParams(linearParams1);
			
			android.view.ViewGroup.LayoutParams linearParams2 = h.shangpingrelative
					.getLayoutParams();
			// Row height matches the image height computed above.
			linearParams2.height = (int) ((float) width / 480 * 125);
			h.shangpingrelative.setLayoutParams(linearParams2);
			LoadImage(h.imageView, list.get(position).get("thumb_url"));
			h.shangpingtext1.setText(list.get(position).get("title"));
			h.shangpingtext2.setText(list.get(position).get("subtitle"));
			// A missing now_price key prints as ￥null, since null concatenates as the text null.
			h.shangpingtext3.setText("￥"
					+ list.get(position).get("now_price"));
			h.shangpingtext5.setText("赠送"
					+ list.get(position).get("send_integral") + "积分");
			// The row is cached only after it is filled, so later calls get a complete row.
			lmap.put(position, v);
			v.setTag(h);
		} else {
			v = lmap.get(position);
			h = (ShangpingAdapter.holder) v.getTag();
		}
		return v;
	}

	private void LoadImage(ImageView img, String path) {
		AsyncTaskImageLoad imageLoad = new AsyncTaskImageLoad(img);
		imageLoad.execute(path);
	}

	static class holder {
		ImageView imageView;
		TextView shangpingtext1, shangpingtext2, shangpingtext3, shangpingtext4, shangpingtext5;
		RelativeLayout shangpingrelative;
	}

}
