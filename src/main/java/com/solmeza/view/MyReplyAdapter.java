/*
 * Supplies rows for a list of the user's forum replies. Each row shows a round avatar loaded in
 * the background, the nickname and the reply text. When the reply carries its main post, the row
 * also shows that post's time, text and reply count; otherwise the main-post line is hidden. Rows
 * are built once per position and cached in a map, and the screen width given at construction sets
 * the avatar size.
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
import com.solmeza.data.TiebaReplyData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class MyReplyAdapter extends BaseAdapter{

	private Context mContext;	
	/**
	 * Position to built row; a cached row is returned without being rebound.
	 */
	private HashMap<Integer, View> lmap = new HashMap<Integer, View>();//map集合,判断listview是否第一次进行数据加载
	private holder viewHolder;
	/**
	 * A copy of the caller's list, made in the constructor.
	 */
	private ArrayList<TiebaReplyData> list;
	/**
	 * Screen width in pixels, used to scale the avatar against a 480-pixel base.
	 */
	private int width;

	public MyReplyAdapter(Context mContext, ArrayList<TiebaReplyData> mList, int width) {
		this.mContext = mContext;
		list = new ArrayList<TiebaReplyData>(mList);
		this.width = width;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position index, not the reply.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		// Created on every call, including cache hits where it is not used.
		Typeface tf = Typeface.createFromAsset(this.mContext.getAssets(), "iconfont/iconfont.ttf");			
		//第一次加载该条目时创建holder并与该item绑定,并将position与item记录进map集合KEY-VALUE
		if(lmap.get(position) == null){
			view = LayoutInflater.from(mContext).inflate(R.layout.simple_list_item_23, null);
			viewHolder = new holder();
			viewHolder.cover_user_photo = (CircularImage) view.findViewById(R.id.cover_user_photo);
			viewHolder.tiebatext1 = (TextView) view.findViewById(R.id.tiebatext1);
			viewHolder.tiebatext2 = (TextView) view.findViewById(R.id.tiebatext2);
			viewHolder.tiebatext3 = (TextView) view.findViewById(R.id.tiebatext3);
			viewHolder.tiebatext4 = (TextView) view.findViewById(R.id.tiebatext4);
			viewHolder.tiebatext5 = (TextView) view.findViewById(R.id.tiebatext5);
			viewHolder.tiebatext6 = (TextView) view.findViewById(R.id.tiebatext6);
			
			// The default picture is set before the load task starts, so the row has an image
			// meanwhile.
			viewHolder.cover_user_photo.setImageResource(R.drawable.defaultpic);
			ViewGroup.LayoutParams para = viewHolder.cover_user_photo.getLayoutParams();  
			// The avatar is square at 58/480 of the width; a 720-pixel width gives 1.5 × 58 = 87
			// px.
			para.width = (int) (width /480.f * 58);
			para.height = (int) (width /480.f * 58);
			viewHolder.cover_user_photo.setLayoutParams(para); 
			LoadImage(viewHolder.cover_user_photo, list.get(position).getMap().get("photo"));
			
			viewHolder.tiebatext1.setText(list.get(position).getMap().get("nickname"));
			viewHolder.tiebatext3.setText(" 回复："+list.get(position).getMap().get("content"));
			
			// Without a main post, only the post-text line is hidden. The time and reply-count
			// views keep their layout text.
			if(list.get(position).getTiebaData() != null){
				// The seconds string gets "000" appended to form milliseconds before formatting.
				viewHolder.tiebatext2.setText(getDate(list.get(position).getTiebaData().getMap().get("create_time")+"000"));
				viewHolder.tiebatext4.setText("【主帖】　"+list.get(position).getTiebaData().getMap().get("text"));
				
				viewHolder.tiebatext6.setText(list.get(position).getTiebaData().getMap().get("reply_count"));
			}
			else{
				viewHolder.tiebatext4.setVisibility(View.GONE);
			}
			
			// This view uses the icon font; its text comes from the layout.
			viewHolder.tiebatext5.setTypeface(tf);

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
	 * Formats milliseconds as local "year-month-day hh:mm". The month is shifted from Calendar's
	 * 0-based value, and hour and minute are zero-padded, so 9 and 3 give "09:03".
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

	/**
	 * Each call starts a new load task for the given URL bound to the given image view.
	 */
	private void LoadImage(CircularImage view, String url) {
		AsyncTaskImageLoad1 asyncImageLoad = new AsyncTaskImageLoad1(view) ;
		asyncImageLoad.execute(url);
	}
	static class holder{
		CircularImage cover_user_photo;
		TextView tiebatext1;
		TextView tiebatext2;
		TextView tiebatext3;
		TextView tiebatext4;
		TextView tiebatext5;
		TextView tiebatext6;
	}
}
