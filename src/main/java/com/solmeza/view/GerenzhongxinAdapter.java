/*
 * Supplies list rows from maps keyed by "personaltext". The first time a position is asked for,
 * getView inflates its row, fills it, stores it in viewMap and returns it. Later calls return that
 * stored row, so convertView is never used. The second text view gets the icon font from the
 * assets and keeps whatever text the layout gives it.
 */
package com.solmeza.view;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.zhlc.R;

import java.util.ArrayList;
import java.util.HashMap;

public class GerenzhongxinAdapter extends BaseAdapter {

	private holder viewHolder;
	/**
	 * Rows are cached by position. Nothing in this class clears the cache, so a row built once is
	 * returned unchanged even if the list changes later.
	 */
	private HashMap<Integer, View> viewMap = new HashMap<Integer, View>();
	private Context mContext;
	private ArrayList<HashMap<String, String>> list;

	public GerenzhongxinAdapter(Context context,
			ArrayList<HashMap<String, String>> listdata) {
		this.mContext = context;
		this.list = listdata;
	}

	public int getCount() {
		return this.list.size();
		
	}

	public Object getItem(int position) {
		// Returns the position itself rather than the map stored at that position.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View mView;
		// 添加字体
		Typeface iconfont = Typeface.createFromAsset(mContext.getAssets(),
						"iconfont/iconfont.ttf");

		if (viewMap.get(position) == null) {
			LayoutInflater inflater=LayoutInflater.from(this.mContext);
			mView = inflater.inflate(R.layout.simple_list_item_25, null);
			viewHolder = new holder();
			viewHolder.personaltext1 = (TextView) mView
					.findViewById(R.id.personaltext1);
			viewHolder.personaltext2 = (TextView) mView
					.findViewById(R.id.personaltext2);
			viewHolder.personaltext1.setText(list.get(position).get("personaltext"));
			viewHolder.personaltext2.setTypeface(iconfont);
			viewMap.put(position, mView);
			mView.setTag(viewHolder);
		} else {
			mView = viewMap.get(position);
			viewHolder = (holder) mView.getTag();
		}
		return mView;
	}

	static class holder {
		TextView personaltext1;
		TextView personaltext2;
	}

}
