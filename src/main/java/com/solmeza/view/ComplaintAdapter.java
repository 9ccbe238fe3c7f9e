/*
 * Shows complaint choices as rows, each with a text and an icon-font mark whose colour shows
 * whether the item is chosen. Rows are built once per position, cached in lmap and returned
 * unchanged afterwards, so getView does not redraw later edits to the list.
 */
package com.solmeza.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.zhlc.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ComplaintAdapter extends BaseAdapter{
	private Context mContext;  //上下文
	private holder h;
	private ArrayList<HashMap<String, String>> list;
	HashMap<Integer, View> lmap = new HashMap<Integer, View>();
	private int width;
	public ComplaintAdapter(Context mContext, ArrayList<HashMap<String, String>> list){
		this.mContext = mContext;
		// Keeps the caller's list itself, not a copy; a null list becomes an empty one, so
		// getCount returns 0.
		if(list!=null){
			this.list = list;
		}else{
			this.list = new ArrayList<HashMap<String,String>>();
		}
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
	
	public View getView(final int position, View contentView, ViewGroup arg2) {
		View view;
		Typeface iconfont = Typeface.createFromAsset(mContext.getAssets(),
				"iconfont/iconfont.ttf");
		if (null ==lmap.get(position)) {//lmap是否为空，空加载布局，否则else里返回lmap的值
			view = LayoutInflater.from(mContext).inflate(R.layout.complainitem, null);
			h = new holder();
			h.complaint01 = (TextView) view.findViewById(R.id.complaint01);
			h.complaint02 = (TextView) view.findViewById(R.id.complaint02);
			h.complaint01.setText(list.get(position).get("complaint01"));
			// The value is parsed to an int and passed to setText(int), which treats it as a
			// string resource id; the iconfont typeface then draws that resource's glyph.
			h.complaint02.setText(Integer.valueOf(list.get(position).get("complaint02")));
			h.complaint02.setTypeface(iconfont);
			// Only the exact string "1" marks an item as chosen; anything else, including a
			// missing key, paints the mark transparent, so it keeps its space but cannot be seen.
			if("1".equals(list.get(position).get("ischoose"))){
				h.complaint02.setTextColor(mContext.getResources().getColor(R.color.appcolor));
			}else{
				h.complaint02.setTextColor(Color.TRANSPARENT);
			}
			
			lmap.put(position, view);//存入lmap
			view.setTag(h);//绑定View
		}else {
			view = lmap.get(position);//返回lmap里下标为position的版块
			h = (holder) view.getTag();
		}		
		return view;
	}
	static class holder {
		TextView complaint01;
		TextView complaint02;
	}

}
