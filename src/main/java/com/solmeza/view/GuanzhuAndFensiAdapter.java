/*
 * Shows a list of user entries: photo, nickname, gender glyph, age, creation time, signature and a
 * chat button. getView builds each row once, fills it from the item's string map and caches it in
 * viewMap by position. refresh swaps the list and empties that cache so rows are rebuilt. The
 * photo loads asynchronously through AsyncTaskImageLoad1, and the chat button opens
 * ChattingActivity with the row's user fields.
 */
package com.solmeza.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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

/**
 * 关注列表adapter
 *
 */
public class GuanzhuAndFensiAdapter extends BaseAdapter {

	private holder viewHolder;
	/**
	 * Rows are cached by position. Only refresh clears the cache, so between refreshes each row
	 * keeps the data it was built with.
	 */
	HashMap<Integer, View> viewMap = new HashMap<Integer, View>();
	private Context mContext;
	private List<LinjuData> list;
	/**
	 * Width used to scale the photo against a 480 baseline.
	 */
	private int width;

	public GuanzhuAndFensiAdapter(Context mContext, List<LinjuData> list,
			int width) {
		this.mContext = mContext;
		// A null list is replaced by an empty one, so getCount returns 0 instead of failing.
		if (list != null) {
			this.list = list;
		} else {
			this.list = new ArrayList<LinjuData>();
		}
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
		View mView;
		// 添加字体
		Typeface iconfont = Typeface.createFromAsset(mContext.getAssets(),
				"iconfont/iconfont.ttf");

		if (viewMap.get(position) == null) {
			LayoutInflater inflater = LayoutInflater.from(this.mContext);
			mView = inflater.inflate(R.layout.simple_list_item_9, null);
			viewHolder = new holder();
			viewHolder.cover_user_photo = (CircularImage) mView
					.findViewById(R.id.cover_user_photo);
			viewHolder.linjutext1 = (TextView) mView
					.findViewById(R.id.linjutext1);
			viewHolder.linjutext2 = (TextView) mView
					.findViewById(R.id.linjutext2);
			viewHolder.linjutext3 = (TextView) mView
					.findViewById(R.id.linjutext3);
			viewHolder.linjutext4 = (TextView) mView
					.findViewById(R.id.linjutext4);
			viewHolder.linjutext5 = (TextView) mView
					.findViewById(R.id.linjutext5);
			viewHolder.linjutext6 = (TextView) mView
					.findViewById(R.id.linjutext6);
			// The default picture is set before the asynchronous load is started.
			viewHolder.cover_user_photo.setImageResource(R.drawable.defaultpic);
			android.view.ViewGroup.LayoutParams params = viewHolder.cover_user_photo
					.getLayoutParams();
			// The photo side is 50 at width 480 and scales linearly. For example, width 1080 gives
			// 1080/480*50 = 112.5, which is truncated to 112.
			params.width = (int) ((width / 480f) * 50);
			params.height = (int) ((width / 480f) * 50);
			viewHolder.cover_user_photo.setLayoutParams(params);
			LoadImage(viewHolder.cover_user_photo, list.get(position).getMap().get("photo"));

			// Because the test uses contains("null"), any nickname holding that text shows 未知, not
			// only the literal "null".
			if (list.get(position).getMap().get("nickname") == null
					|| list.get(position).getMap().get("nickname").contains("null")) {
				viewHolder.linjutext1.setText("未知");
			} else {
				viewHolder.linjutext1.setText(list.get(position).getMap().get("nickname"));
			}

			viewHolder.linjutext2.setTypeface(iconfont);
			
			if (list.get(position).getMap().get("age") == null
					|| list.get(position).getMap().get("age").contains("null")) {
				viewHolder.linjutext3.setText("未知");
			} else {
				viewHolder.linjutext3.setText(list.get(position).getMap().get("age"));
			}
			// sex "1" and "2" each pick a glyph and a color, and the same color is applied to the
			// age text. Any other value shows the "1" glyph in grey.
			if ("1".equals(list.get(position).getMap().get("sex"))) {
				viewHolder.linjutext2.setText(R.string.nan);
				viewHolder.linjutext2.setTextColor(Color.parseColor("#5cacee"));
				viewHolder.linjutext3.setTextColor(Color.parseColor("#5cacee"));
			} else if ("2".equals(list.get(position).getMap().get("sex"))) {
				viewHolder.linjutext2.setText(R.string.nv);
				viewHolder.linjutext2.setTextColor(Color.parseColor("#FF83FA"));
				viewHolder.linjutext3.setTextColor(Color.parseColor("#FF83FA"));
			} else {
				viewHolder.linjutext2.setText(R.string.nan);
				viewHolder.linjutext2.setTextColor(Color.parseColor("#757575"));
				viewHolder.linjutext3.setTextColor(Color.parseColor("#757575"));
			}
			// Here only an exact "null" string counts as missing. create_time is in seconds;
			// appending "000" turns it into milliseconds for getDate.
			if (list.get(position).getMap().get("create_time") == null
					|| "null".equals(list.get(position).getMap().get("create_time"))) {
				viewHolder.linjutext4.setText("未知");
			} else {
				viewHolder.linjutext4.setText(getDate(list.get(position).getMap()
						.get("create_time") + "000"));
			}

			viewHolder.linjutext5.setText(list.get(position).getMap().get("signature"));
			
			viewHolder.linjutext6.setTypeface(iconfont);

			viewHolder.linjutext6.setOnClickListener(new View.OnClickListener() {

				// Reads the row's userid, nickname, photo and relation from the list at click time
				// and passes them to ChattingActivity in a Bundle.
				public void onClick(View arg0) {
					Intent intent = new Intent(mContext, ChattingActivity.class);

					Bundle bundle = new Bundle();
					bundle.putString("userid", list.get(position).getMap().get("userid"));
					bundle.putString("nickname", list.get(position).getMap().get("nickname"));
					bundle.putString("photo", list.get(position).getMap().get("photo"));
					bundle.putString("relation", list.get(position).getMap().get("relation"));
					intent.putExtras(bundle);
					mContext.startActivity(intent);
				}
			});

			viewMap.put(position, mView);
			mView.setTag(viewHolder);
		} else {
			mView = viewMap.get(position);
			viewHolder = (holder) mView.getTag();
		}
		return mView;
	}

	static class holder {
		CircularImage cover_user_photo; // 头像
		TextView linjutext1; // 昵称
		TextView linjutext2; // 性别
		TextView linjutext3; // 年龄
		TextView linjutext4; // 时间
		TextView linjutext5; // 备注
		TextView linjutext6; // 聊天
	}

	/**
	 * Adapter刷新接口
	 * 
	 * @param mList
	 */
	public void refresh(List<LinjuData> mList) {
		// Clearing viewMap makes getView rebuild every row from the new list; without it the old
		// cached rows would be returned.
		list = mList;
		viewMap.clear();
		notifyDataSetChanged();
	}
	
	/*
	 * Date转换String
	 */
	private String getDate(String eventTime) {
		// Formats epoch milliseconds in the default time zone as year-month-day hour:minute. Month
		// and day are not padded, but hour and minute are; for example, hour 7 and minute 5 become
		// "07:05".
		Calendar calendar = Calendar.getInstance();
		// Long.valueOf throws NumberFormatException for text that is not a number.
		calendar.setTimeInMillis(Long.valueOf(eventTime));
		String year = String.valueOf(calendar.get(Calendar.YEAR));
		String month = String.valueOf((calendar.get(Calendar.MONTH) + 1));
		String day = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
		String hour;
		if (calendar.get(Calendar.HOUR_OF_DAY) < 10) {
			hour = String.valueOf("0" + calendar.get(Calendar.HOUR_OF_DAY));
		} else {
			hour = String.valueOf(calendar.get(Calendar.HOUR_OF_DAY));
		}
		String mins;
		if (calendar.get(Calendar.MINUTE) < 10) {
			mins = String.valueOf("0" + calendar.get(Calendar.MINUTE));
		} else {
			mins = String.valueOf(calendar.get(Calendar.MINUTE));
		}

		StringBuffer sbBuffer = new StringBuffer();
		sbBuffer.append(year + "-" + month + "-" + day + " " + hour + ":" + mins);
		return sbBuffer.toString();
	}

	/**
	 * 加载imageView
	 * 
	 * @param img
	 * @param path
	 */
	private void LoadImage(CircularImage img, String path) {
		// Starts a new task for each call, so each built row runs its own load.
		AsyncTaskImageLoad1 asyncImageLoadTest = new AsyncTaskImageLoad1(img);
		asyncImageLoadTest.execute(path);
	}
}
