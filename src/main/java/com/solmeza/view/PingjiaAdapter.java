/*
 * Supplies list rows inflated from one layout for a list of string maps, keeping its own copy of
 * the list it is given so the row count comes from that copy.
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
import java.util.List;

public class PingjiaAdapter extends BaseAdapter {
	HashMap<Integer, View> lmap = new HashMap<Integer, View>();
	private holder h;
	private List<HashMap<String, String>> list;
	private Context mContext;
	private int width;
	private int height;

	public PingjiaAdapter(Context mContext, ArrayList<HashMap<String, String>> arrayList, int w, int h) {
		this.mContext = mContext;
		// Copies the references into a new ArrayList, so later adds or removes on the caller's
		// list don't change getCount, while the maps themselves stay shared; a null arrayList
		// makes the ArrayList copy constructor throw NullPointerException.
		this.list = new ArrayList<HashMap<String,String>>(arrayList);
		this.width = w;
		this.height = h;
	}

	@Override
	public int getCount() {
		return list.size();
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

		View view = null;
		Typeface iconfont = Typeface.createFromAsset(mContext.getAssets(),
				"iconfont/iconfont.ttf");
		
		// A new row is inflated and tagged with a fresh holder whose TextView fields are not
		// assigned here; the else branch returns a view looked up in lmap by position.
		if (lmap.get(position) == null) {
			view = LayoutInflater.from(mContext).inflate(
					R.layout.simple_list_item_17, null);
			h = new holder();
			view.setTag(h);
		} else {
			view = lmap.get(position);
			h = (holder) view.getTag();
		}
		return view;
	}

	static class holder {
		TextView pingjiatext1, pingjiatext2, pingjiatext3;
	}

}
