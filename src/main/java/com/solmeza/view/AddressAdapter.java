/*
 * Shows a list of consignee records, each a map with the keys consigneename, phone and address, as
 * rows of the oneaddress layout. The fourth text view of a row takes the app color when all three
 * values equal the ones given to the constructor, and gray otherwise. Each row is built once per
 * position, kept in lmap and returned again on later calls, so the convertView the list offers is
 * not used.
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

public class AddressAdapter extends BaseAdapter{
	private ArrayList<HashMap<String, String>> list;
	/**
	 * Rows built so far, keyed by position; entries are added in getView and not removed here.
	 */
	HashMap<Integer, View> lmap = new HashMap<Integer, View>();
	private Context mContext;
	private holder h;
	private int width;
	private String CONSIGNEENAME;
	private String PHONE;
	private String ADDRESS;
	public AddressAdapter(Context c,ArrayList<HashMap<String, String>> listdata,String consigneename,String phone,String address) {
		this.mContext=c;
		// A null list is replaced by an empty one, so getCount returns 0 instead of failing.
		if(listdata!=null){
			this.list = listdata; 
		}else{
			list=new ArrayList<HashMap<String,String>>();
		}
		this.CONSIGNEENAME = consigneename;
		this.PHONE = phone;
		this.ADDRESS = address;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, boxed as an Integer, not the row's map.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Typeface iconfont1 = Typeface.createFromAsset(mContext.getAssets(), "iconfont/iconfont.ttf"); 
		View v;
		// 如果缓存中没有该位置的View，则需要创建View  
		if (lmap.get(position) == null) {
			v=LayoutInflater.from(mContext).inflate(R.layout.oneaddress, null);
			h=new holder();
			h.text1 = (TextView) v.findViewById(R.id.text1);
			h.text2 = (TextView) v.findViewById(R.id.text2);
			h.text3 = (TextView) v.findViewById(R.id.text3);
			h.text4 = (TextView) v.findViewById(R.id.text4);
			
			h.text1.setTextColor(Color.GRAY);
			h.text1.setText(list.get(position).get("consigneename"));
			h.text2.setTextColor(Color.GRAY);
			h.text2.setText(list.get(position).get("phone"));
			h.text3.setTextColor(Color.GRAY);
			h.text3.setText(list.get(position).get("address"));
			// Each row map must hold all three keys, since equals is called on every value; the
			// row is marked only when all three match exactly.
			if(list.get(position).get("consigneename").equals(CONSIGNEENAME)&&list.get(position).get("phone").equals(PHONE)&&list.get(position).get("address").equals(ADDRESS))
			{
				h.text4.setTextColor(mContext.getResources().getColor(R.color.appcolor));
			}
			else{
				h.text4.setTextColor(Color.GRAY);
			}
			h.text4.setTypeface(iconfont1);
			lmap.put(position, v);  
			v.setTag(h);
		}else
		{
		  // A cached row keeps the text and color set when it was first built, so later changes to
		  // the list at that position are not shown.
		  v=lmap.get(position);  
		  h=(holder)  v.getTag();  
		}  
		return v;  
	
	}
	static class holder{
		TextView text1;
		TextView text2;
		TextView text3;
		TextView text4;
		
	}
}
