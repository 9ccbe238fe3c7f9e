/*
 * Supplies rows for a list of notices. Each row shows a title, an "expired" badge when the
 * effective time has passed, and the formatted notice time. Built rows are cached per position in
 * a map, and a cached row is returned unchanged on later calls. Calling refresh replaces the data
 * and empties the cache so rows are rebuilt.
 */
package com.solmeza.view;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.zhlc.R;
import com.solmeza.data.XQTZData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class Module1Adapter extends BaseAdapter{

	private Context mContext;	
	/**
	 * Once a position has a view here, that same view is returned every time, so later data
	 * changes only show after refresh clears the map.
	 */
	HashMap<Integer, View> lmap = new HashMap<Integer, View>();//map集合,判断listview是否第一次进行数据加载
	private holder viewHolder;
	private List<XQTZData> list;

	public Module1Adapter(Context context, ArrayList<XQTZData> mlist) {
		this.mContext = context;
		// The constructor copies the given list, but refresh later stores the passed list itself.
		list = new ArrayList<XQTZData>(mlist);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position index, not the notice object.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		//第一次加载该条目时创建holder并与该item绑定,并将position与item记录进map集合KEY-VALUE
		if(lmap.get(position) == null){
			// Inflated on a cache miss; convertView is never reused.
			view = LayoutInflater.from(mContext).inflate(R.layout.simple_list_item_11, null);
			viewHolder = new holder();
			viewHolder.gonggaotext1 = (TextView) view.findViewById(R.id.gonggaotext1);
			viewHolder.gonggaotext2 = (TextView) view.findViewById(R.id.gonggaotext2);
			viewHolder.gonggaotext3 = (TextView) view.findViewById(R.id.gonggaotext3);
			viewHolder.gonggaotext1.setText(list.get(position).getMap().get("title"));
			Long curtime = System.currentTimeMillis();
			// The seconds string gets "000" appended to make milliseconds, so "120" becomes
			// 120000. If the time has passed, the badge turns grey with an expired label;
			// otherwise it is hidden. A missing value makes Long.valueOf throw
			// NumberFormatException.
			if(curtime > Long.valueOf(list.get(position).getMap().get("effective_time")+"000")){
				viewHolder.gonggaotext2.setBackgroundColor(Color.parseColor("#787878"));
				viewHolder.gonggaotext2.setText("已过期");
			}
			else{
				viewHolder.gonggaotext2.setVisibility(View.GONE);
			}
			
			viewHolder.gonggaotext3.setText(getDate(list.get(position).getMap().get("notice_time")+"000"));
			lmap.put(position, view);//将该第position条item的记录KEY-VALUE保存
			//将viewholder与该item绑定,也就是给该item添加标签
			view.setTag(viewHolder);
		}else{
			view = lmap.get(position);	
			viewHolder = (holder) view.getTag();
		}
		return view;
	}

	/**
	 * Turns a millisecond string into local "year-month-day hh:mm". Calendar months start at 0,
	 * hence the +1. Hour and minute are zero-padded, so 7 and 5 give "07:05", but month and day
	 * are not padded.
	 */
	private String getDate(String times) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(Long.valueOf(times));
		String year = String.valueOf(c.get(Calendar.YEAR));
		String month = String.valueOf(c.get(Calendar.MONTH) + 1);
		String day = String.valueOf(c.get(Calendar.DAY_OF_MONTH));
		String hour, mins;
		if(c.get(Calendar.HOUR_OF_DAY)<10){
			hour = String.valueOf("0"+c.get(Calendar.HOUR_OF_DAY));
		}else{
				hour = String.valueOf(c.get(Calendar.HOUR_OF_DAY));
		}
		if(c.get(Calendar.MINUTE)<10){
			mins = String.valueOf("0"+c.get(Calendar.MINUTE));
		}else{
			mins = String.valueOf(c.get(Calendar.MINUTE));
		}
		StringBuffer sbBuffer = new StringBuffer();
		sbBuffer.append(year + "-" + month + "-" + day +" " + hour + ":" + mins);
		return sbBuffer.toString();
	}

	public void refresh(ArrayList<XQTZData> mList){
		// Must clear the cache, or rows built for the old data would keep being returned.
		list = mList;
		// 数据变了,缓存的item不再有效
		lmap.clear();
		notifyDataSetChanged();
	}
	
	/**
	 * Holds a row's three text views; it is stored as the view's tag.
	 */
	static class holder{
		TextView gonggaotext1;
		TextView gonggaotext2;
		TextView gonggaotext3;
	}
}
