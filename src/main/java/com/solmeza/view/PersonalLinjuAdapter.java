/*
 * Turns a list of LinjuData records into list rows, each showing a round photo, nickname, a sex
 * glyph, age, a formatted creation time and a signature, with a tappable view that opens
 * ChattingActivity for that person. getView inflates and fills a row the first time a position is
 * requested and caches it in lmap, so later calls for that position return the same view object.
 * refresh swaps in new data and empties that cache. Photos load asynchronously through
 * AsyncTaskImageLoad1, and the photo size scales with the width passed to the constructor.
 */
package com.solmeza.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.zhlc.R;
import com.solmeza.data.LinjuData;
import com.solmeza.shequInterface.ChattingActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class PersonalLinjuAdapter extends BaseAdapter {
	/**
	 * Row views keyed by position; each is filled once and returned as is until refresh clears the
	 * map.
	 */
	HashMap<Integer, View> lmap = new HashMap<Integer, View>();
	/**
	 * Holder of the most recently built or fetched row; each getView call overwrites it, so it
	 * only refers to the row from the last call.
	 */
	private holder h;
	private List<LinjuData> list;
	private Context mContext;
	private int width;

	/**
	 * A null list is replaced with an empty one so getCount returns 0 instead of failing; w is the
	 * width the photo size is scaled from.
	 */
	public PersonalLinjuAdapter(Context mContext, List<LinjuData> arrayList,
			int w) {
		this.mContext = mContext;
		if (arrayList != null) {
			this.list = arrayList;
		} else {
			this.list = new ArrayList<LinjuData>();
		}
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
		Typeface iconfont = Typeface.createFromAsset(mContext.getAssets(),
				"iconfont/iconfont.ttf");
		// A cached view for this position skips all the binding below, so a row shows the data as
		// it was when the row was first built.
		if (lmap.get(position) == null) {
			view = LayoutInflater.from(mContext).inflate(
					R.layout.simple_list_item_9, null);
			h = new holder();
			h.cover_user_photo = (CircularImage) view
					.findViewById(R.id.cover_user_photo);
			h.linjutext1 = (TextView) view.findViewById(R.id.linjutext1);
			h.linjutext2 = (TextView) view.findViewById(R.id.linjutext2);
			h.linjutext3 = (TextView) view.findViewById(R.id.linjutext3);
			h.linjutext4 = (TextView) view.findViewById(R.id.linjutext4);
			h.linjutext5 = (TextView) view.findViewById(R.id.linjutext5);
			h.linjutext6 = (TextView) view.findViewById(R.id.linjutext6);

			// 设置图片的大小
			h.cover_user_photo.setImageResource(R.drawable.defaultpic);
			ViewGroup.LayoutParams photoParams = h.cover_user_photo
					.getLayoutParams();
			// Scales the photo square linearly: a width of 480 gives 50 pixels, and 1080 gives
			// 1080/480*50 = 112.5, truncated to 112.
			photoParams.width = (int) (((float) width) / 480 * 50);
			photoParams.height = (int) (((float) width) / 480 * 50);
			h.cover_user_photo.setLayoutParams(photoParams);

			// loaddata数据
			LoadImage(h.cover_user_photo, list.get(position).getMap()
					.get("photo"));

			h.linjutext1.setText(list.get(position).getMap().get("nickname"));
			// 根据性别显示不同图标
			if ("2".equals(list.get(position).getMap().get("sex"))) {
				// A sex value of exactly "2" selects the nv string; anything else, including null,
				// selects nan, and both are drawn in the icon font set just after.
				h.linjutext2.setText(R.string.nv);
			} else {
				h.linjutext2.setText(R.string.nan);
			}
			h.linjutext2.setTypeface(iconfont);

			h.linjutext3.setText(list.get(position).getMap().get("age"));
			
			// Both a real null and the literal text "null" count as missing and show a fixed
			// placeholder instead of a time.
			if (list.get(position).getMap().get("create_time") != null
					&& !"null".equals(list.get(position).getMap()
							.get("create_time"))) {
				// create_time is taken as seconds; appending "000" turns it into the milliseconds
				// getDate parses, so "1500000000" becomes 1500000000000.
				h.linjutext4.setText(getDate(list.get(position).getMap()
							.get("create_time") + "000"));
			} else {
				h.linjutext4.setText("未知");
			}

			h.linjutext5
					.setText(list.get(position).getMap().get("signature"));

			h.linjutext6.setTypeface(iconfont);
			// The listener reads the list field at click time through the captured position, so it
			// uses whatever list the field holds when the tap happens.
			h.linjutext6.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(mContext, ChattingActivity.class);
					Bundle bundle = new Bundle();
					// ChattingActivity receives userid, nickname, photo and relation as string
					// extras taken from this row's map.
					bundle.putString("userid",
							list.get(position).getMap().get("userid"));
					bundle.putString("nickname",
							list.get(position).getMap().get("nickname"));
					bundle.putString("photo",
							list.get(position).getMap().get("photo"));
					bundle.putString("relation",
							list.get(position).getMap().get("relation"));
					intent.putExtras(bundle);
					mContext.startActivity(intent);
				}
			});

			// Caching before returning is what sends later calls for this position to the else
			// branch, which recovers the holder from the view's tag.
			lmap.put(position, view);
			view.setTag(h);
		} else {
			view = lmap.get(position);
			h = (holder) view.getTag();
		}
		return view;
	}

	// 获取时间
	private String getDate(String time) {
		// Formats a millisecond timestamp in the default time zone as year-month-day hour:minute,
		// padding only hour and minute to two digits, so day 5 of month 3 at 9:07 renders as
		// year-3-5 09:07; a non-numeric string makes Long.valueOf throw NumberFormatException.
		StringBuffer sbBuffer;
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(Long.valueOf(time));
		String mYear = String.valueOf(c.get(Calendar.YEAR)); // 年份
		// Calendar.MONTH counts from 0, hence the +1.
		String mMonth = String.valueOf(c.get(Calendar.MONTH) + 1);// 月份
		String mDay = String.valueOf(c.get(Calendar.DAY_OF_MONTH));// 日期号码
		String mHour;
		String mMins;
		if (c.get(Calendar.HOUR_OF_DAY) < 10) {
			mHour = String.valueOf("0" + c.get(Calendar.HOUR_OF_DAY));
		} else {
			mHour = String.valueOf(c.get(Calendar.HOUR_OF_DAY));
		}
		if (c.get(Calendar.MINUTE) < 10) {
			mMins = String.valueOf("0" + c.get(Calendar.MINUTE));
		} else {
			mMins = String.valueOf(c.get(Calendar.MINUTE));
		}
		sbBuffer = new StringBuffer();
		sbBuffer.append(mYear + "-" + mMonth + "-" + mDay + " " + mHour + ":"
				+ mMins);
		return sbBuffer.toString();
	}

	static class holder {
		CircularImage cover_user_photo;
		TextView linjutext1, linjutext2, linjutext3, linjutext4, linjutext5, linjutext6;
	}

	/**
	 * mList is stored as is and must be non-null, since getCount calls size on it; clearing lmap
	 * makes every row rebuild from the new list once notifyDataSetChanged relays the change.
	 */
	public void refresh(List<LinjuData> mList) {
		list = mList;
		// 缓存的行视图属于旧数据
		lmap.clear();
		notifyDataSetChanged();
	}

	private void LoadImage(CircularImage img, String path) {
		// Starts a new AsyncTaskImageLoad1 on each call, passing the path as its single execute
		// argument.
		AsyncTaskImageLoad1 async = new AsyncTaskImageLoad1(img);
		async.execute(path);
	}

}
