/*
 * Builds rows for a list of events: a cover image, a status badge, title, nickname, attendee
 * count, dates, description and an enroll button. getView reuses convertView but looks up and
 * resets every field on each call, so a recycled row never keeps a previous item's state. The
 * button posts message 3 or 4 to the supplied handler with the event ID and position. refresh
 * swaps the list and triggers a rebind.
 */
package com.solmeza.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.zhlc.R;
import com.solmeza.data.HuodongData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 活动列表Adapter
 * 
 *
 */
public class HuodongAdapter extends BaseAdapter {
	private Context mContext;
	private List<HuodongData> list;
	private int width;
	/**
	 * Receives the enroll and cancel messages posted by the row buttons.
	 */
	private Handler handler;
	private String USER_SESS_NAME;
	private String USER_SESS_ID;
	
	public HuodongAdapter(Context mContext, Handler handler, String USER_SESS_NAME,
			String USER_SESS_ID , List<HuodongData> list, int width) {
		this.mContext = mContext;
		this.handler = handler;
		// A null list is replaced by an empty one, so getCount returns 0.
		if (list != null) {
			this.list = list;
		} else {
			this.list = new ArrayList<HuodongData>();
		}
		this.width = width;
		this.USER_SESS_NAME = USER_SESS_NAME;
		this.USER_SESS_ID = USER_SESS_ID;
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
		// 添加字体
		Typeface iconfont = Typeface.createFromAsset(mContext.getAssets(),
				"iconfont/iconfont.ttf");

		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(this.mContext);
			convertView = inflater.inflate(R.layout.simple_list_item_8, null);
		}
		
		// 获取相应的View
		ImageView imageView = (ImageView) convertView
				.findViewById(R.id.imageView);
		TextView huodongtext0 = (TextView) convertView
				.findViewById(R.id.huodongtext0);
		TextView huodongtext1 = (TextView) convertView
				.findViewById(R.id.huodongtext1);
		TextView huodongtext2 = (TextView) convertView
				.findViewById(R.id.huodongtext2);
		TextView huodongtext3 = (TextView) convertView
				.findViewById(R.id.huodongtext3);
		TextView huodongtext4 = (TextView) convertView
				.findViewById(R.id.huodongtext4);
		TextView huodongtext5 = (TextView) convertView
				.findViewById(R.id.huodongtext5);
		TextView huodongtext6 = (TextView) convertView
				.findViewById(R.id.huodongtext6);
		TextView huodongtext7 = (TextView) convertView
				.findViewById(R.id.huodongtext7);
		final Button huodongbutton = (Button) convertView
				.findViewById(R.id.huodongbutton);
		
		// The cover side is 160 at width 480 and scales linearly. For example, width 720 gives
		// 160*1.5 = 240.
		ViewGroup.LayoutParams params = imageView.getLayoutParams();
		params.width = (int) (160 * (width / 480f));
		params.height = (int) (160 * (width / 480f));
		imageView.setLayoutParams(params);
		
		// 给控件赋值
		if(list.get(position).getList() != null && list.get(position).getList().size() > 0) {
			LoadImage(imageView, list.get(position).getList().get(0));
		} else {
			imageView.setImageDrawable(null);
		}
		
		// attend_count and person_limit arrive as strings. The text "null" counts as 0, and any
		// other non-number makes Integer.valueOf throw.
		int limitnum;
		if("null".equals(list.get(position).getMap().get("attend_count"))) {
			limitnum = 0;
		} else {
			limitnum = Integer.valueOf(list.get(position).getMap().get("attend_count"));
		}
		
		int baomingnum;
		if("null".equals(list.get(position).getMap().get("person_limit"))) {
			baomingnum = 0;
		} else {
			baomingnum = Integer.valueOf(list.get(position).getMap().get("person_limit"));
		}
		
		// Status is decided in order. Past end_time means 已结束. Otherwise, past deadline means
		// 报名截止. Otherwise the event is full once attend_count reaches person_limit, e.g. 20 of 20.
		// Otherwise is_enroll "0" offers 报名 and any other value offers 取消报名. Times are in seconds
		// and become milliseconds by appending "000".
		if (Long.valueOf(list.get(position).getMap().get("end_time")+"000") >= new Date().getTime()) {
			if (Long.valueOf(list.get(position).getMap().get("deadline")+"000") >= new Date().getTime()) {
				// If person_limit is "null", baomingnum is 0, so any attend_count of 0 or more
				// shows the event as full.
				if (limitnum >= baomingnum) {
					huodongtext0.setBackgroundColor(Color.BLACK);
					huodongtext0.setText("名额已满");
					huodongbutton.setText("名额已满");
					huodongbutton.setTextColor(Color.GRAY);
				} else {
					if ("0".equals(list.get(position).getMap().get("is_enroll"))) {
						huodongtext0.setBackgroundColor(Color.RED);
						huodongtext0.setText("正在进行");
						huodongbutton.setText("报名");
						huodongbutton.setTextColor(Color.BLACK);
					} else {
						huodongtext0.setBackgroundColor(Color.RED);
						huodongtext0.setText("正在进行");
						huodongbutton.setText("取消报名");
						huodongbutton.setTextColor(Color.BLACK);
					}
				}
			} else {
				huodongtext0.setBackgroundColor(Color.BLACK);
				huodongtext0.setText("报名截止");
				huodongbutton.setText("报名截止");
				huodongbutton.setTextColor(Color.GRAY);
			}
		} else {
			huodongtext0.setBackgroundColor(Color.GRAY);
			huodongtext0.setText("已结束");
			huodongbutton.setText("已结束");
			huodongbutton.setTextColor(Color.GRAY);
		}
		
		huodongtext1.setText(list.get(position).getMap().get("title"));
		huodongtext2.setText("by：" + list.get(position).getMap().get("nickname"));
		huodongtext3.setTypeface(iconfont);
		huodongtext4.setText(list.get(position).getMap().get("attend_count") + "人");
		// The same seconds-to-milliseconds suffix is used here. Each time shows only its date
		// part.
		huodongtext5.setText("时间："
				+ this.getDate(list.get(position).getMap().get("start_time")+"000")
				+ "--"
				+ this.getDate(list.get(position).getMap().get("end_time")+"000"));
		huodongtext6.setText("报名截止时间："
				+ this.getDate(list.get(position).getMap().get("deadline")+"000"));
		huodongtext7
				.setText("简介：" + list.get(position).getMap().get("text"));

		huodongbutton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View arg0) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("eventid", list.get(position).getMap().get("eventid"));
				map.put("position", position + "");
				// The action follows the button text set above, so rows that are full, closed or
				// ended send nothing.
				if("报名".equals(huodongbutton.getText().toString())) {
					// Message 3 is sent for 报名 and 4 for 取消报名. The map carries the eventid and the
					// position as a string.
					handler.sendMessage(handler.obtainMessage(3, map));
				} else if ("取消报名".equals(huodongbutton.getText().toString())) {
					handler.sendMessage(handler.obtainMessage(4, map));
				}
			}
		});
		return convertView;
	}

	static class holder {
		ImageView imageView;
		TextView huodongtext0;
		TextView huodongtext1;
		TextView huodongtext2;
		TextView huodongtext3;
		TextView huodongtext4;
		TextView huodongtext5;
		TextView huodongtext6;
		TextView huodongtext7;
		Button huodongbutton;
	}

	/*
	 * Date转换String
	 */
	private String getDate(String eventTime) {
		// Returns year-month-day in the default time zone without zero padding. For example,
		// Calendar month index 2 prints as 3.
		Calendar calendar = Calendar.getInstance();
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
		sbBuffer.append(year + "-" + month + "-" + day);
		return sbBuffer.toString();
	}

	/**
	 * Adapter刷新接口
	 * 
	 * @param mList
	 */
	public void refresh(List<HuodongData> mList) {
		// This adapter keeps no view cache, so notifyDataSetChanged alone makes getView rebind
		// visible rows from the new list.
		list = mList;
		notifyDataSetChanged();
	}
	
	/**
	 * 加载imageView
	 * 
	 * @param img
	 * @param path
	 */
	private void LoadImage(ImageView img, String path) {
		// Starts a new AsyncTaskImageLoad3 for each bind and passes it the path.
		AsyncTaskImageLoad3 asyncImageLoadTest = new AsyncTaskImageLoad3(img);
		asyncImageLoadTest.execute(path);
	}
}
