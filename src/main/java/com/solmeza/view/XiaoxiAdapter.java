/*
 * Builds one row per chat conversation, showing the first message's sender photo, name, time and
 * text, plus an unread badge. Each position's row is inflated and bound once and kept in lmap, so
 * convertView is ignored and later calls return the cached view unchanged. The caller's list is
 * held without copying. The photo is passed to a new AsyncTaskImageLoad1 once per cached row.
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
import com.solmeza.data.ChattingData;
import com.solmeza.data.ChattingListData;
import com.solmeza.shequInterface.XiaoxiFragment;

import java.util.ArrayList;
import java.util.HashMap;

public class XiaoxiAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Maps each position to its bound row. It is never cleared here, so a row keeps the data it
	 * had when it was first built.
	 */
	HashMap<Integer, View> lmap = new HashMap<Integer, View>();
	private ArrayList<ChattingListData> list;
	private int width;
	/**
	 * Holds the views of the row most recently built or fetched; every getView call overwrites it.
	 */
	private holder h;

	public XiaoxiAdapter(Context context,
			ArrayList<ChattingListData> chattinglistdatas, int width) {
		mContext = context;
		list = chattinglistdatas;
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
		if (lmap.get(position) == null) {
			v = LayoutInflater.from(mContext).inflate(
					R.layout.simple_list_item_26, null);
			h = new holder();
			h.cover_user_photo = (CircularImage) v
					.findViewById(R.id.cover_user_photo);
			h.tishi = (TextView) v.findViewById(R.id.tishi);
			h.xiaoxitext1 = (TextView) v.findViewById(R.id.xiaoxitext1);
			h.xiaoxitext2 = (TextView) v.findViewById(R.id.xiaoxitext2);
			h.xiaoxitext3 = (TextView) v.findViewById(R.id.xiaoxitext3);

			h.cover_user_photo.setImageResource(R.drawable.defaultpic);
			ViewGroup.LayoutParams lp = h.cover_user_photo.getLayoutParams();
			// Scales a 90-unit side from a 480-wide design to the given width: width 1080 gives
			// 1080/480*90 = 202.5, truncated to 202.
			lp.width = (int) (width / 480F * 90);
			lp.height = (int) (width / 480F * 90);
			h.cover_user_photo.setLayoutParams(lp);
			// Every row reads message 0, so a conversation with no messages throws
			// IndexOutOfBoundsException here.
			LoadImage(h.cover_user_photo, list.get(position).getChattingdatas()
					.get(0).getPhoto());
			// The badge shows how many messages exceed the count stored in
			// XiaoxiFragment.tishinum1 for the first message's user id: 5 messages against a
			// stored 3 shows "2". A missing entry makes intValue() throw, and the catch leaves the
			// badge as the layout defines it.
			try {
				if (list.get(position).getChattingdatas().size() > XiaoxiFragment.tishinum1
						.get(list.get(position).getChattingdatas().get(0)
								.getUserid()).intValue()) {
					h.tishi.setVisibility(View.VISIBLE);
					h.tishi.setText(String.valueOf(list.get(position)
							.getChattingdatas().size()
							- XiaoxiFragment.tishinum1
									.get(list.get(position).getChattingdatas()
											.get(0).getUserid()).intValue()));
				}
			} catch (Exception e) {

			}
			h.xiaoxitext1.setText(list.get(position).getChattingdatas().get(0)
					.getNickname());
			h.xiaoxitext2.setText(list.get(position).getChattingdatas().get(0)
					.getChattime());
			// Null or empty text falls back to the "[图片]" placeholder.
			if (list.get(position).getChattingdatas().get(0).getText() != null
					&& !"".equals(list.get(position).getChattingdatas().get(0)
							.getText())) {
				h.xiaoxitext3.setText(list.get(position).getChattingdatas()
						.get(0).getText());
			} else {
				h.xiaoxitext3.setText("[图片]");
			}
			lmap.put(position, v);
			v.setTag(h);
		} else {
			v = lmap.get(position);
			h = (holder) v.getTag();
		}
		return v;
	}

	private void LoadImage(CircularImage img, String path) {
		AsyncTaskImageLoad1 task = new AsyncTaskImageLoad1(img);
		task.execute(path);
	}

	static class holder {
		CircularImage cover_user_photo;
		TextView tishi;
		TextView xiaoxitext1;
		TextView xiaoxitext2;
		TextView xiaoxitext3;
	}

}
