/*
 * Shows one row per ChattingListData conversation, taking the photo, nickname, chat time and text
 * from the first entry of its chat data list. Rows are built once per position and cached in lmap;
 * nothing here clears that cache, so each row keeps what it showed when it was first built.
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
import com.solmeza.data.ChattingListData;

import java.util.ArrayList;
import java.util.HashMap;

public class PersonalXiaoxiAdapter extends BaseAdapter {
	/**
	 * Row views keyed by position, filled once and then returned as is.
	 */
	HashMap<Integer, View> lmap = new HashMap<Integer, View>();
	private holder h;
	private ArrayList<ChattingListData> list;
	private Context mContext;
	private int width;

	/**
	 * arrayList is kept as is and must be non-null, because getCount calls size on it.
	 */
	public PersonalXiaoxiAdapter(Context mContext,
			ArrayList<ChattingListData> arrayList, int w) {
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
		Typeface.createFromAsset(mContext.getAssets(),
				"iconfont/iconfont.ttf");
		// A cached view for this position is returned without rebinding.
		if (lmap.get(position) == null) {
			view = LayoutInflater.from(mContext).inflate(
					R.layout.simple_list_item_26, null);
			h = new holder();
			h.cover_user_photo = (CircularImage) view
					.findViewById(R.id.cover_user_photo);
			h.tishi = (TextView) view.findViewById(R.id.tishi);
			h.xiaoxitext1 = (TextView) view.findViewById(R.id.xiaoxitext1);
			h.xiaoxitext2 = (TextView) view.findViewById(R.id.xiaoxitext2);
			h.xiaoxitext3 = (TextView) view.findViewById(R.id.xiaoxitext3);

			// 设置图片的大小
			h.cover_user_photo.setImageResource(R.drawable.defaultpic);
			ViewGroup.LayoutParams photoParams = h.cover_user_photo
					.getLayoutParams();
			// The photo is 90 pixels square at width 480; at 720 it becomes 720/480*90 = 135.
			photoParams.width = (int) (((float) width) / 480 * 90);
			photoParams.height = (int) (((float) width) / 480 * 90);
			h.cover_user_photo.setLayoutParams(photoParams);

			// 设置图片
			LoadImage(h.cover_user_photo, list.get(position).getChattingdatas().get(0).getPhoto());
			
			// 设置昵称，时间，文字
			h.xiaoxitext1.setText(list.get(position).getChattingdatas().get(0)
					.getNickname());
			// Like the photo and nickname above, this reads entry 0, so an empty chat data list
			// throws IndexOutOfBoundsException when the row is first built.
			h.xiaoxitext2.setText(list.get(position).getChattingdatas().get(0)
					.getChattime());
			h.xiaoxitext3.setText(list.get(position).getChattingdatas().get(0)
					.getText());
			
			// Caching the row here sends later calls for this position to the else branch.
			lmap.put(position, view);
			view.setTag(h);
		} else {
			view = lmap.get(position);
			h = (holder) view.getTag();
		}
		return view;
	}

	static class holder {
		CircularImage cover_user_photo;
		TextView tishi,xiaoxitext1, xiaoxitext2, xiaoxitext3;
	}

	/**
	 * Starts a new AsyncTaskImageLoad1 on each call to load path into the round image.
	 */
	private void LoadImage(CircularImage img, String path) {
		AsyncTaskImageLoad1 async = new AsyncTaskImageLoad1(img);
		async.execute(path);
	}
	
}
