/*
 * Builds grid cells for a list of string resource IDs. The constructor copies the list. The first
 * time a position is asked for, getView inflates a cell, styles it from that position's ID and
 * caches it in viewMap. Every later call for the same position returns the cached cell unchanged.
 */
package com.solmeza.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.zhlc.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GouwuListAdapter extends BaseAdapter {

	private holder viewHolder;
	/**
	 * Cells are cached by position and never cleared here, so each position is styled only once.
	 */
	HashMap<Integer, View> viewMap = new HashMap<Integer, View>();
	private Context mContext;
	private List<Integer> list;

	public GouwuListAdapter(Context mContext, ArrayList<Integer> list) {
		this.mContext = mContext;
		// The list is copied so that later changes to the caller's list do not alter getCount or
		// the IDs read in getView.
		this.list = new ArrayList<Integer>(list);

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

	public View getView(int position, View convertView, ViewGroup parent) {
		View mView;
		Typeface iconfont = Typeface.createFromAsset(mContext.getAssets(),
				"iconfont/iconfont.ttf");
		if (viewMap.get(position) == null) {
			LayoutInflater inflater = LayoutInflater.from(this.mContext);
			mView = inflater.inflate(R.layout.simple_grid_item_3, null);
			viewHolder = new holder();
			viewHolder.gouwutext0 = (TextView) mView
					.findViewById(R.id.gouwutext0);
			viewHolder.gouwutext1 = (TextView) mView
					.findViewById(R.id.gouwutext1);
			viewHolder.gouwutext2 = (TextView) mView
					.findViewById(R.id.gouwutext2);
			
			// Both views use the asset font. gouwutext0 gets no text in this class; below it only
			// receives a color.
			viewHolder.gouwutext0.setTypeface(iconfont);
			viewHolder.gouwutext1.setTypeface(iconfont);
			
			// The ID picks three things: the color of gouwutext0, the resource text for gouwutext1
			// and the label for gouwutext2. An ID that matches no case leaves all three as
			// inflated, apart from the fonts and the shadow.
			switch (list.get(position)) {
			case R.string.zb:
				viewHolder.gouwutext0.setTextColor(Color.parseColor("#d0dc00"));
				viewHolder.gouwutext1.setText(R.string.zb);
				viewHolder.gouwutext2.setText("周边");
				break;
			case R.string.wm:
				viewHolder.gouwutext0.setTextColor(Color.parseColor("#9c9cf2"));
				viewHolder.gouwutext1.setText(R.string.wm);
				viewHolder.gouwutext2.setText("外卖");
				break;
			case R.string.shcs:
				viewHolder.gouwutext0.setTextColor(Color.parseColor("#77cbf0"));
				viewHolder.gouwutext1.setText(R.string.shcs);
				viewHolder.gouwutext2.setText("生活超市");
				break;
			case R.string.tg:
				viewHolder.gouwutext0.setTextColor(Color.parseColor("#ff6736"));
				viewHolder.gouwutext1.setText(R.string.tg);
				viewHolder.gouwutext2.setText("团购");
				break;
			case R.string.jfsc:
				viewHolder.gouwutext0.setTextColor(Color.parseColor("#ae8136"));
				viewHolder.gouwutext1.setText(R.string.jfsc);
				viewHolder.gouwutext2.setText("积分商城");
				break;
			case R.string.rm:
				viewHolder.gouwutext0.setTextColor(Color.parseColor("#ffd590"));
				viewHolder.gouwutext1.setText(R.string.rm);
				viewHolder.gouwutext2.setText("热卖");
				break;
			}
			// Adds a dark grey shadow, offset 1 pixel right and down with radius 1, to every cell
			// whatever its ID.
			viewHolder.gouwutext1.setShadowLayer(1f, 1f, 1f, Color.rgb(95, 95, 95));
			viewMap.put(position, mView);
			mView.setTag(viewHolder);
		} else {
			mView = viewMap.get(position);
			viewHolder = (holder) mView.getTag();
		}
		return mView;
	}

	static class holder {
		TextView gouwutext0;
		TextView gouwutext1;
		TextView gouwutext2;
	}

}
