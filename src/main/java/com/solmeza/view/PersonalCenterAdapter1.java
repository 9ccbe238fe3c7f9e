/*
 * Lists rows using the same layout as PersonalCenterAdapter, but the icon glyph is chosen by row
 * position from fixed string resources rather than from the data. Only the third text is read from
 * each map.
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

public class PersonalCenterAdapter1 extends BaseAdapter {

	private Context mContext;
	/**
	 * Kept by reference, so the caller's later changes reach getCount and getView.
	 */
	ArrayList<HashMap<String, String>> list;

	public PersonalCenterAdapter1(Context mContext,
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
		// Sets the typeface when a row is first inflated; binds the icon and text on every call.
		if (convertView == null) {
			String iconPath = "iconfont/iconfont.ttf";
			Typeface iconfont = Typeface.createFromAsset(mContext.getAssets(),
					iconPath);

			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.simple_list_item_1, null);
			// personalcentertext1 only gets the font; its text comes from the layout.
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

		// Only positions 0 to 7 get an icon. Rows beyond that show the layout's default,
		// while the third text still comes from the list.
		switch (position) {
		// Positions 0 to 7 map to person1 through person8, e.g. position 3 shows person4.
		case 0:
			personalcentertext2.setText(R.string.person1);
			break;
		case 1:
			personalcentertext2.setText(R.string.person2);
			break;
		case 2:
			personalcentertext2.setText(R.string.person3);
			break;
		case 3:
			personalcentertext2.setText(R.string.person4);
			break;
		case 4:
			personalcentertext2.setText(R.string.person5);
			break;
		case 5:
			personalcentertext2.setText(R.string.person6);
			break;
		case 6:
			personalcentertext2.setText(R.string.person7);
			break;
		case 7:
			personalcentertext2.setText(R.string.person8);
			break;
		// Any position from 8 on gets a bullet character, so a recycled row never keeps an earlier
		// row's glyph.
		default:
			personalcentertext2.setText("•");
			break;
		}
		// A map without personalcentertext3 gives null here, which setText shows as empty text.
		personalcentertext3.setText(list.get(position).get(
				"personalcentertext3"));
		return convertView;
	}
}
