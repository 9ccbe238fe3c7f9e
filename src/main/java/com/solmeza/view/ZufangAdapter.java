/*
 * Shows one rental row per ZufangData: its first picture, title, a summary of rooms and area, and
 * the monthly rent. Rows are built and bound once per position and cached in lmap; convertView is
 * ignored. The constructor copies the incoming list, while refresh swaps in the given list itself,
 * so the rows are rebuilt from it on the next draw.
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
import com.solmeza.data.ZufangData;

import java.util.ArrayList;
import java.util.HashMap;

public class ZufangAdapter extends BaseAdapter {

	private Context mContext;
	HashMap<Integer, View> lmap = new HashMap<Integer, View>();
	private ArrayList<ZufangData> list;
	private int width;
	private holder h;

	public ZufangAdapter(Context context, ArrayList<ZufangData> zufangdatas,
			int width) {
		mContext = context;
		// Copied here, so changes to the caller's list do not show until refresh is called.
		list = new ArrayList<ZufangData>(zufangdatas);
		this.width = width;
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
		Typeface iconfont = Typeface.createFromAsset(mContext.getAssets(),
				"iconfont/iconfont.ttf");
		View v = null;
		// Views are cached per position. refresh() clears this cache when it swaps in new data.
		if (lmap.get(position) == null) {
			v = LayoutInflater.from(mContext).inflate(
					R.layout.simple_list_item_28, null);
			h = new holder();
			h.imageView = (ImageView) v.findViewById(R.id.imageView);
			h.zufangtext1 = (TextView) v.findViewById(R.id.zufangtext1);
			h.zufangtext2 = (TextView) v.findViewById(R.id.zufangtext2);
			h.zufangtext3 = (TextView) v.findViewById(R.id.zufangtext3);
			h.zufangrelative = (RelativeLayout) v
					.findViewById(R.id.zufangrelative);
			// The picture scales from 150 by 120 on a 480-wide layout, and the text block takes
			// the same 120-based height: width 960 gives 300 by 240.
			ViewGroup.LayoutParams lp = h.imageView.getLayoutParams();
			lp.width = (int) ((width / 480F) * 150);
			lp.height = (int) ((width / 480F) * 120);
			h.imageView.setLayoutParams(lp);
			lp = h.zufangrelative.getLayoutParams();
			lp.height = (int) ((width / 480F) * 120);
			h.zufangrelative.setLayoutParams(lp);

			// Only the first picture is loaded; a null or empty picture list leaves the layout's
			// default image.
			if (list.get(position).getList() != null
					&& list.get(position).getList().size() > 0) {
				LoadImage(h.imageView, list.get(position).getList()
						.get(0));
			}
			h.zufangtext1.setText((CharSequence) list.get(position).getMap()
					.get("title"));
			// Joins the map fields into one line: room 2, hall 1, bathroom 1, area 80 gives
			// "2室1厅1卫   80㎡  " followed by the decoration value. A missing key prints as "null".
			h.zufangtext2.setText(list.get(position).getMap().get("room")
					+ "室" + list.get(position).getMap().get("hall") + "厅"
					+ list.get(position).getMap().get("bathroom") + "卫   "
					+ list.get(position).getMap().get("area") + "㎡"
					+ "  " + list.get(position).getMap().get("decoration"));
			h.zufangtext3.setText(list.get(position).getMap().get("rent")
					+ "元/月");
			lmap.put(position, v);
			v.setTag(h);
		} else {
			v = lmap.get(position);
			h = (holder) v.getTag();
		}
		return v;
	}

	private void LoadImage(ImageView img, String path) {
		AsyncTaskImageLoad task = new AsyncTaskImageLoad(img);
		task.execute(path);
	}

	static class holder {
		ImageView imageView;
		TextView zufangtext1;
		TextView zufangtext2;
		TextView zufangtext3;
		RelativeLayout zufangrelative;
	}

	/**
	 * Replaces the data rather than appending to it, and keeps the given list without copying, so
	 * later changes to data change getCount().
	 */
	public void refresh(ArrayList<ZufangData> data) {
		list=data;
		lmap.clear();
		notifyDataSetChanged();
	}
}
