/*
 * Lists rows from maps of strings, showing an icon-font glyph chosen by resource id and a text
 * taken from each map.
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

public class PersonalCenterAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Held by reference, not copied, so changes to the caller's list show up in getCount and in
	 * later getView calls.
	 */
	ArrayList<HashMap<String, String>> list;

	public PersonalCenterAdapter(Context mContext,
			ArrayList<HashMap<String, String>> list) {
		this.mContext = mContext;
		this.list = list;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// Sets the typeface when a row is first inflated; binds the text on every call.
		if (convertView == null) {
			String iconPath = "iconfont/iconfont.ttf";
			Typeface iconfont = Typeface.createFromAsset(mContext.getAssets(),
					iconPath);

			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.simple_list_item_1, null);
			// personalcentertext1 only receives the font; its text comes from the layout.
			TextView personalcentertext1 = (TextView) convertView
					.findViewById(R.id.personalcentertext1);
			TextView personalcentertext2 = (TextView) convertView
					.findViewById(R.id.personalcentertext2);

			personalcentertext1.setTypeface(iconfont);
			personalcentertext2.setTypeface(iconfont);
		}
		TextView personalcentertext2 = (TextView) convertView
				.findViewById(R.id.personalcentertext2);
		TextView personalcentertext3 = (TextView) convertView
				.findViewById(R.id.personalcentertext3);

		// The personalcentertext2 value must be the decimal form of a string resource id, which
		// setText(int) then shows. A missing or non-numeric value makes Integer.valueOf throw
		// NumberFormatException.
		personalcentertext2.setText(Integer.valueOf(list.get(position).get(
				"personalcentertext2")));
		personalcentertext3.setText(list.get(position).get(
				"personalcentertext3"));

		return convertView;
	}
}
