/*
 * Shows the replies to one post as list rows, each reply a HashMap of string fields. getView
 * inflates and binds a row only for a position not yet in lmap. It sets the scaled avatar,
 * nickname, floor number, content and formatted time, then caches the row and returns it on later
 * calls. Times use the same getDate formatting as the post list.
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
import java.util.Calendar;
import java.util.HashMap;

public class TiebaInfoAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<HashMap<String, String>> list; // 接收到返回数据的list表
	private holder viewHolder;
	private HashMap<Integer, View> lmap = new HashMap<Integer, View>();
	private int width;

	public TiebaInfoAdapter(Context mContext,
			ArrayList<HashMap<String, String>> list, int width) {
		this.mContext = mContext;
		// Copies the caller's list, so later changes to it are not seen here; a null list throws
		// NullPointerException.
		this.list = new ArrayList<HashMap<String, String>>(list);
		this.width = width;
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

	public View getView(final int position, View convertView, ViewGroup parent) {
		final Typeface iconfont = Typeface.createFromAsset(
				mContext.getAssets(), "iconfont/iconfont.ttf");
		View view;
		if (lmap.get(position) == null) {
			view = LayoutInflater.from(mContext).inflate(
					R.layout.simple_list_item_21, null);
			viewHolder = new holder();
			viewHolder.cover_user_photo = (CircularImage)view.findViewById(R.id.cover_user_photo);
			viewHolder.replytext1 = (TextView) view.findViewById(R.id.replytext1);
			viewHolder.replytext2 = (TextView) view.findViewById(R.id.replytext2);
			viewHolder.replytext3 = (TextView) view.findViewById(R.id.replytext3);
			viewHolder.replytext4 = (TextView) view.findViewById(R.id.replytext4);
			viewHolder.replytext5 = (TextView) view.findViewById(R.id.replytext5);
			ViewGroup.LayoutParams layoutParams =  viewHolder.cover_user_photo.getLayoutParams();
			// The avatar is 50 px scaled by width/480, e.g. width 720 gives 75 px.
			layoutParams.width = (int) (50*((float)width/480));
			layoutParams.height = (int) (50*((float)width/480));
			viewHolder.cover_user_photo.setLayoutParams(layoutParams);
			viewHolder.cover_user_photo.setImageResource(R.drawable.defaultpic);
		
			// The remote photo is requested only when the map has one; otherwise the default
			// picture stays.
			if(list.get(position).get("photo") != null) {
				LoadImage(viewHolder.cover_user_photo,
						list.get(position).get("photo"));
			}
			if(list.get(position).get("nickname") == null) {
				viewHolder.replytext1.setText("小区网友");
			} else {
				viewHolder.replytext1.setText((CharSequence)list.get(position).get("nickname"));
			}
			// The floor label counts from one, so position 0 shows "1楼".
			viewHolder.replytext2.setText((position+1)+"楼");
			viewHolder.replytext3.setText((CharSequence)list.get(position).get("content"));
			if(list.get(position).get("create_time") == null 
					|| "null".equals(list.get(position).get("create_time"))) {
				viewHolder.replytext4.setText("未知");
			} else {
				// create_time is in seconds; "000" turns it into milliseconds for getDate.
				viewHolder.replytext4.setText(getDate(list.get(position).get("create_time")+"000"));
			}
			// replytext5 is always hidden in this row.
			viewHolder.replytext5.setVisibility(View.GONE);
			// Cached by position, so the else branch returns this same row unchanged.
			lmap.put(position, view);
			view.setTag(viewHolder);
		} else {
			view = lmap.get(position);
			viewHolder = (holder) view.getTag();
		}
		return view;
	}

	/**
	 * Same formatting as the post list, e.g. minute 5 shows as "05"; a non-numeric value throws
	 * NumberFormatException.
	 */
	private String getDate(String time) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(Long.valueOf(time));
		String year = String.valueOf(c.get(Calendar.YEAR));
		String month = String.valueOf(c.get(Calendar.MONTH) + 1);
		String day = String.valueOf(c.get(Calendar.DAY_OF_MONTH));
		String hour;
		String mins;
		if (c.get(Calendar.HOUR_OF_DAY) < 10) {
			hour = String.valueOf("0" + c.get(Calendar.HOUR_OF_DAY));
		} else {
			hour = String.valueOf(c.get(Calendar.HOUR_OF_DAY));
		}
		if (c.get(Calendar.MINUTE) < 10) {
			mins = String.valueOf("0" + c.get(Calendar.MINUTE));
		} else {
			mins = String.valueOf(c.get(Calendar.MINUTE));
		}
		StringBuffer sbBuffer = new StringBuffer();
		sbBuffer.append(year + "-" + month + "-" + day + " " + hour + ":" + mins);
		return sbBuffer.toString();

	}
	
	private void LoadImage(CircularImage img, String path) {// 加载图片
		AsyncTaskImageLoad1 async = new AsyncTaskImageLoad1(img);
		async.execute(path);
	}

	static class holder {
		CircularImage cover_user_photo;
		TextView replytext1;
		TextView replytext2;
		TextView replytext3;
		TextView replytext4;
		TextView replytext5;
	}

}
