/*
 * Fills a grid with one image cell per URL string, showing a loading placeholder until an
 * AsyncTaskImageLoad3 task loads the picture. A single picture gets a larger portrait-shaped cell,
 * while two or more get square cells sized from a quarter of the width. Cells are cached by
 * position in lmap.
 */
package com.solmeza.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.example.zhlc.R;

import java.util.HashMap;
import java.util.List;

public class PictureAdapter extends BaseAdapter {
	HashMap<Integer, View> lmap = new HashMap<Integer, View>();
	private holder h;
	private List<String> list;
	private Context mContext;
	private int width;

	/**
	 * arrayList must be non-null and is kept as is, so later changes to it change what getCount
	 * returns.
	 */
	public PictureAdapter(Context mContext, List<String> arrayList, int w) {
		this.mContext = mContext;
		this.list = arrayList;
		this.width = w;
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
		// A cached cell is returned as built, including the size chosen from list.size() at that
		// time.
		if (lmap.get(position) == null) {
			view = LayoutInflater.from(mContext).inflate(
					R.layout.simple_grid_item_4, null);
			h = new holder();
			h.pic = (ImageView) view.findViewById(R.id.pic);
			h.pic.setImageResource(R.drawable.jiazaizhong);

			// 加载数据
			LoadImage(h.pic, list.get(position));

			// With one picture, a width of 480 gives a 120 by 160 cell, and 720 gives 180 by 240.
			if (list.size() == 1) {
				ViewGroup.LayoutParams layoutParams = h.pic.getLayoutParams();
				layoutParams.width = (int) (((float) width) / 480 * 120);
				layoutParams.height = (int) (((float) width) / 480 * 160);
				h.pic.setLayoutParams(layoutParams);
			} else {
				ViewGroup.LayoutParams layoutParams = h.pic.getLayoutParams();
				// With several pictures, a width of 720 gives 720/4 - 10 = 170 pixels square;
				// integer division drops any remainder before the 10 is subtracted.
				layoutParams.width = width / 4 - 10;
				layoutParams.height = width / 4 - 10;
				h.pic.setLayoutParams(layoutParams);
			}

			lmap.put(position, view);
			view.setTag(h);
		} else {
			view = lmap.get(position);
			h = (holder) view.getTag();
		}
		return view;
	}

	private class holder {
		ImageView pic;
	}

	private void LoadImage(ImageView img, String path) {
		AsyncTaskImageLoad3 async = new AsyncTaskImageLoad3(img);
		async.execute(path);
	}

}
