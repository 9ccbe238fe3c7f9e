/*
 * Shows a copied list of product maps as rows from simple_list_item_15: thumbnail, title, one
 * chosen price, a struck-through original price and a praise count. The image and row are sized
 * from the given width. Each position's row is built once, kept in lmap and returned unchanged on
 * later calls, ignoring convertView.
 */
package com.solmeza.view;

import android.content.Context;
import android.graphics.Paint;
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
public class ShangpingAdapter1 extends BaseAdapter {
	HashMap<Integer, View> lmap = new HashMap<Integer, View>();
	private Context mContext;
	private List<HashMap<String, String>> list;
	private int width;
	private int height;
	private ShangpingAdapter1.holder h;

	public ShangpingAdapter1(Context aContext,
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
					R.layout.simple_list_item_15, null);
			h = new ShangpingAdapter1.holder();
			h.imageView = (ImageView) v.findViewById(R.id.imageView);
			h.shangpingtext1 = (TextView) v.findViewById(R.id.shangpingtext1);
			h.shangpingtext2 = (TextView) v.findViewById(R.id.shangpingtext2);
			h.shangpingtext3 = (TextView) v.findViewById(R.id.shangpingtext3);
			h.shangpingtext4 = (TextView) v.findViewById(R.id.shangpingtext4);
			h.shangpingrelative = (RelativeLayout) v
					.findViewById(R.id.shangpingrelative);

			android.view.ViewGroup.LayoutParams linearParams1 = h.imageView
					.getLayoutParams();
			// Width 720 over the 480 design base gives 1.5, so the image is 202 by 187 after
			// truncating 202.5 and 187.5.
			linearParams1.width = (int) (135 * ((float) width / 480));
			linearParams1.height = (int) ((float) width / 480 * 125);
			h.imageView.setLayoutParams(linearParams1);
			// The row is cached before its fields are filled; the remaining steps run in this same
			// call, so the cached view ends up complete.
			lmap.put(position, v);
			android.view.ViewGroup.LayoutParams linearParams2 = h.shangpingrelative
					.getLayoutParams();
			linearParams2.height = (int) ((float) width / 480 * 125);
			h.shangpingrelative.setLayoutParams(linearParams2);
			LoadImage(h.imageView, list.get(position).get("thumb_url"));
			h.shangpingtext1.setText(list.get(position).get("title"));
			// Price priority: group "on" shows group_price, else promote "on" shows promote_price,
			// else now_price. For example, group "off" with promote "on" shows promote_price. Only
			// the exact string "on" counts.
			if ("on".equals(list.get(position).get("group"))) {
				h.shangpingtext2.setText(list.get(position).get("group_price"));
			} else if ("on".equals(list.get(position).get("promote"))) {
				h.shangpingtext2.setText(list.get(position)
						.get("promote_price"));
			} else {
				h.shangpingtext2.setText(list.get(position).get("now_price"));
			}
			h.shangpingtext3.setText(list.get(position).get("original_price")
					+ "元");
			// Strike-through is added to the existing paint flags.
			h.shangpingtext3.getPaint()
					.setFlags(h.shangpingtext3.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			// A missing praise key shows as null followed by 人赞.
			h.shangpingtext4.setText(list.get(position).get("praise") + "人赞");
			v.setTag(h);
		} else {
			v = lmap.get(position);
			h = (ShangpingAdapter1.holder) v.getTag();
		}
		return v;
	}

	private void LoadImage(ImageView img, String path) {
		AsyncTaskImageLoad imageLoad = new AsyncTaskImageLoad(img);
		imageLoad.execute(path);
	}

	static class holder {
		ImageView imageView;
		TextView shangpingtext1, shangpingtext2, shangpingtext3, shangpingtext4;
		RelativeLayout shangpingrelative;
	}

}
