/*
 * Supplies list rows for deal items, each a map of strings keyed by title, subtitle, now_price,
 * original_price, send_integral and thumb_url. getView inflates and fills a row the first time a
 * position is asked for and keeps it in lmap, returning that same view on every later call, so the
 * recycled convertView is not used. Image and row heights are scaled from a 480-pixel-wide design
 * by the width given at construction, and each thumbnail load is started through
 * AsyncTaskImageLoad once per position.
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

public class TejiaAdapter extends BaseAdapter {

	/**
	 * Position to its built row; entries are never removed, so every row built stays in memory
	 * with the adapter.
	 */
	HashMap<Integer, View> lmap = new HashMap<Integer, View>();
	private Context mContext;
	private List<HashMap<String, String>> list;
	private holder viewHolder;
	private int width;
	private int height;

	public TejiaAdapter(Context mContext, ArrayList<HashMap<String, String>> louy, int width, int height) {
		this.mContext = mContext;
		// The rows are copied into a new list, so later adds or removals on the caller's list do
		// not reach the adapter.
		this.list = new ArrayList<HashMap<String, String>>(louy);
		this.width = width;
		this.height = height;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the row's map.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Typeface typeFace = Typeface.createFromAsset(mContext.getAssets(), "iconfont/iconfont.ttf");

		convertView = null;

		// Rows are filled only when first built; a cached row keeps the text and image it got
		// then.
		if (lmap.get(position) == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.simple_list_item_12, null);
			viewHolder = new holder();
			viewHolder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
			viewHolder.shangpingtext1 = (TextView) convertView.findViewById(R.id.shangpingtext1);
			viewHolder.shangpingtext2 = (TextView) convertView.findViewById(R.id.shangpingtext2);
			viewHolder.shangpingtext3 = (TextView) convertView.findViewById(R.id.shangpingtext3);
			viewHolder.shangpingtext4 = (TextView) convertView.findViewById(R.id.shangpingtext4);
			viewHolder.shangpingtext5 = (TextView) convertView.findViewById(R.id.shangpingtext5);
			viewHolder.shangpingrelative = (RelativeLayout)convertView.findViewById(R.id.shangpingrelative);
			
			android.view.ViewGroup.LayoutParams layoutParams = viewHolder.imageView.getLayoutParams();
			// The image is 135 by 125 units of a 480-wide layout; a width of 720 gives a factor of
			// 1.5 and 202 by 187 pixels after truncation.
			layoutParams.width =  (int) (135*(width/480.0f));
			layoutParams.height = (int) (125*(width/480.0f));
			viewHolder.imageView.setLayoutParams(layoutParams);
			
			lmap.put(position, convertView);
			
			layoutParams = viewHolder.shangpingrelative.getLayoutParams();
			// The row container gets the same scaled height as the image, so text and image line
			// up.
			layoutParams.height = (int) (125*(width/480.0f));
			viewHolder.shangpingrelative.setLayoutParams(layoutParams);
			
			LoadImage(viewHolder.imageView, list.get(position).get("thumb_url"));

			viewHolder.shangpingtext1.setText(list.get(position).get("title"));
			viewHolder.shangpingtext2.setText(list.get(position).get("subtitle"));
			// The ￥ sign goes before the current price and 元 after the original one; a missing key
			// is shown as the text null by string concatenation.
			viewHolder.shangpingtext3.setText("￥" + list.get(position).get("now_price"));
			viewHolder.shangpingtext4.setText(list.get(position).get("original_price") + "元");
			// Strike-through is added to the existing paint flags, so others such as
			// anti-aliasing are kept.
			viewHolder.shangpingtext4.getPaint().setFlags(viewHolder.shangpingtext4.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

			viewHolder.shangpingtext5.setText("赠送" + list.get(position).get("send_integral") + "积分");
			
			convertView.setTag(viewHolder);
		} else {
			// A cached row is returned with its holder taken back from the tag set when it was
			// built.
			convertView = lmap.get(position);
			viewHolder = (holder) convertView.getTag();

		}
		return convertView;
	}

	/**
	 * Hands the view and path to a new AsyncTaskImageLoad and starts it; each call creates its own
	 * task.
	 */
	private void LoadImage(ImageView img, String path) {
		AsyncTaskImageLoad async = new AsyncTaskImageLoad(img);
		async.execute(path);
	}

	static class holder {
		ImageView imageView;
		RelativeLayout shangpingrelative;
		TextView shangpingtext1;
		TextView shangpingtext2;
		TextView shangpingtext3;
		TextView shangpingtext4;
		TextView shangpingtext5;
	}
}
