/*
 * Shows a copied list of product maps as rows from simple_list_item_16, with thumbnail, title,
 * sales count, praise count and current price, sizing the image and row from the given width. Each
 * position's row is inflated and filled once, stored in lmap and returned unchanged later, so
 * convertView is never used.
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
public class ShangpingAdapter2 extends BaseAdapter {
	HashMap<Integer, View> lmap = new HashMap<Integer, View>();
	private Context mContext;
	private List<HashMap<String, String>> list;
	private int width;
	private int height;
	private ShangpingAdapter2.holder h;

	public ShangpingAdapter2(Context aContext,
			ArrayList<HashMap<String, String>> listData, int width, int height) {
		this.mContext = aContext;
		// Copy of listData: null throws NullPointerException, and later edits by the caller are
		// not seen.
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
					R.layout.simple_list_item_16, null);
			h = new ShangpingAdapter2.holder();
			h.imageView = (ImageView) v.findViewById(R.id.imageView);
			h.shangpingrelative = (RelativeLayout) v
					.findViewById(R.id.shangpingrelative);
			h.shangpingtext1 = (TextView) v.findViewById(R.id.shangpingtext1);
			h.shangpingtext2 = (TextView) v.findViewById(R.id.shangpingtext2);
			h.shangpingtext3 = (TextView) v.findViewById(R.id.shangpingtext3);
			h.shangpingtext4 = (TextView) v.findViewById(R.id.shangpingtext4);
			h.yuan = (TextView) v.findViewById(R.id.yuan);
			// Both the price view and the yuan view are forced visible, whatever visibility the
			// layout gives them.
			h.shangpingtext4.setVisibility(View.VISIBLE);
			h.yuan.setVisibility(View.VISIBLE);

			android.view.ViewGroup.LayoutParams linearParams1 = h.imageView
					.getLayoutParams();
			// Scaled from a 480-wide base: width 540 gives 1.125, so 135*1.125=151.875 truncates
			// to 151 and 125*1.125=140.625 truncates to 140.
			linearParams1.width = (int) (135 * ((float) width / 480));
			linearParams1.height = (int) ((float) width / 480 * 125);
			h.imageView.setLayoutParams(linearParams1);

			android.view.ViewGroup.LayoutParams linearParams2 = h.shangpingrelative
					.getLayoutParams();
			// Row height equals the image height.
			linearParams2.height = (int) ((float) width / 480 * 125);
			h.shangpingrelative.setLayoutParams(linearParams2);
			// Starts AsyncTaskImageLoad for thumb_url without waiting for it.
			LoadImage(h.imageView, list.get(position).get("thumb_url"));
			h.shangpingtext1.setText(list.get(position).get("title"));
			h.shangpingtext2.setText("销量"
					+ list.get(position).get("sale_total") + "份");
			h.shangpingtext3.setText(list.get(position).get("praise") + "人点赞");
			// now_price is shown as it is, with no unit appended here.
			h.shangpingtext4.setText(list.get(position).get("now_price"));
			lmap.put(position, v);
			v.setTag(h);
		} else {
			v = lmap.get(position);
			h = (ShangpingAdapter2.holder) v.getTag();
		}
		return v;
	}

	private void LoadImage(ImageView img, String path) {
		AsyncTaskImageLoad imageLoad = new AsyncTaskImageLoad(img);
		imageLoad.execute(path);
	}

	static class holder {
		ImageView imageView;
		TextView shangpingtext1, shangpingtext2, shangpingtext3, shangpingtext4, yuan;
		RelativeLayout shangpingrelative;
	}

}
