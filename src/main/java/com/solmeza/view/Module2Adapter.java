/*
 * Supplies rows for a list of string maps. Each row's three text views take the values stored
 * under the keys named like the views. As in the other adapters, each position's row is built
 * once, cached in a map and returned unchanged afterwards; there is no method to clear that cache.
 */
package com.solmeza.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.zhlc.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Module2Adapter extends BaseAdapter{

	private Context mContext;	
	/**
	 * Position to built row. A cached row is never rebound, so a changed item at that position
	 * keeps its old text.
	 */
	HashMap<Integer, View> lmap = new HashMap<Integer, View>();//map集合,判断listview是否第一次进行数据加载
	private holder viewHolder;
	private List<HashMap<String, String>> list;

	public Module2Adapter(Context context, ArrayList<HashMap<String, String>> mlist) {
		this.mContext = context;
		// Copies the list, so later changes to the caller's list are not seen.
		list = new ArrayList<HashMap<String,String>>(mlist);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position index, not the map.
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
			// convertView is ignored; each position inflates its own row once.
			view = LayoutInflater.from(mContext).inflate(R.layout.simple_list_item_11, null);
			viewHolder = new holder();
			viewHolder.gonggaotext1 = (TextView) view.findViewById(R.id.gonggaotext1);
			viewHolder.gonggaotext2 = (TextView) view.findViewById(R.id.gonggaotext2);
			viewHolder.gonggaotext3 = (TextView) view.findViewById(R.id.gonggaotext3);

			// A missing key sets null, which shows an empty text view.
			viewHolder.gonggaotext1.setText(list.get(position).get("gonggaotext1"));
			viewHolder.gonggaotext2.setText(list.get(position).get("gonggaotext2"));
			viewHolder.gonggaotext3.setText(list.get(position).get("gonggaotext3"));
			lmap.put(position, view);//将该第position条item的记录KEY-VALUE保存
			//将viewholder与该item绑定,也就是给该item添加标签
			view.setTag(viewHolder);
		}else{
			view = lmap.get(position);	
			viewHolder = (holder) view.getTag();
		}
		return view;
	}

	static class holder{
		TextView gonggaotext1;
		TextView gonggaotext2;
		TextView gonggaotext3;
	}
}
