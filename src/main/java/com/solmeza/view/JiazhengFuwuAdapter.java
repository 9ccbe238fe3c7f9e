/*
 * Builds one list row per JiazhengfuwuData, caching each inflated row in lmap by position so it is
 * bound only once. A row shows two icon-font glyphs, the service name and a nested MyGridView
 * whose SimpleAdapter puts each map's "type" value into R.id.type of a simple_grid_item_2 cell.
 * The value from getTubiao decides both the glyph shown in tubiao and the color of diyuan.
 */
package com.solmeza.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.example.zhlc.R;
import com.solmeza.data.JiazhengfuwuData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class JiazhengFuwuAdapter extends BaseAdapter{
	HashMap<Integer, View> lmap = new HashMap<Integer, View>(); 
	
	private Context mContext;	
	private List<JiazhengfuwuData> list=null;
	private holder viewHolder;
	private int width;
	private int height;

	public JiazhengFuwuAdapter(Context context, ArrayList<JiazhengfuwuData> mList,int width,int height){
		mContext = context;			
		list = new ArrayList<JiazhengfuwuData>(mList);
		this.width=width;
		this.height=height;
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
		
		Typeface iconfont=Typeface.createFromAsset(mContext.getAssets(),"iconfont/iconfont.ttf");; 
		
		View v=null; 
		if(lmap.get(position)==null){ 
			v = LayoutInflater.from(mContext).inflate(R.layout.simple_list_item_10, null); 
			viewHolder= new holder();
			
			viewHolder.diyuan=(TextView)v.findViewById(R.id.diyuan);
			viewHolder.tubiao=(TextView)v.findViewById(R.id.tubiao);
			viewHolder.fuwuname=(TextView)v.findViewById(R.id.fuwuname);
			viewHolder.fuwugv=(MyGridView)v.findViewById(R.id.fuwugv);
	
			// getTubiao holds a string resource id written as decimal text; null or non-numeric
			// text makes Integer.valueOf throw NumberFormatException, which is not caught here.
			int resid=Integer.valueOf(list.get(position).getTubiao());
			
			// Only these four resource ids recolor diyuan; any other id keeps the layout's color.
			switch(resid){
			case R.string.jtbj:
				viewHolder.diyuan.setTextColor(Color.parseColor("#64b7fb"));
				break;
			case R.string.bxcc:
				viewHolder.diyuan.setTextColor(Color.parseColor("#eb675b"));
				break;
			case R.string.sfby:
				viewHolder.diyuan.setTextColor(Color.parseColor("#efb722"));
				break;
			case R.string.xyxx:
				viewHolder.diyuan.setTextColor(Color.parseColor("#fd9369"));
				break;
			}

			// The int overload treats resid as a string resource id, so an id that names no string
			// throws Resources.NotFoundException.
			viewHolder.tubiao.setText(resid);
			viewHolder.diyuan.setTypeface(iconfont);
			viewHolder.tubiao.setTypeface(iconfont);
			
			viewHolder.fuwuname.setText(list.get(position).getFuwuname());
			 
			// The inner grid adapter is made once, with the row, and reads that row's own list of
			// maps.
			viewHolder.fuwugv.setAdapter(new SimpleAdapter(mContext,list.get(position).getList(),R.layout.simple_grid_item_2,new String[] {"type"},
					new int[] {R.id.type})); 
			
			
			lmap.put(position, v); 
			v.setTag(viewHolder); 
		}else{ 
			v = lmap.get(position); 
			viewHolder=(holder)v.getTag(); 
		} 	
		
		return v;
	}


	
	static class holder{
		TextView diyuan;
		TextView tubiao;
		TextView fuwuname;
		MyGridView fuwugv;
	}
	
}
