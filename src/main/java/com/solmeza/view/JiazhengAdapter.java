/*
 * Feeds a grid with one cell per map in a list copied at construction. getView inflates and binds
 * a cell the first time a position is asked for, then stores it in lmap, so later calls for that
 * position return the same view and convertView is never used. A cell shows an icon-font glyph
 * picked by position when "name" is usable, an optional text color from "color", and the
 * "cate_name" text.
 */
package com.solmeza.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.zhlc.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class JiazhengAdapter extends BaseAdapter{
	/**
	 * Inflated cells keyed by position; nothing in this class removes entries, so a cell keeps its
	 * first binding for the adapter's lifetime.
	 */
	HashMap<Integer, View> lmap = new HashMap<Integer, View>(); 
	
	private Context mContext;	
	private List<HashMap<String, String>> list=null;
	private holder viewHolder;
	private int width;
	private int height;

	public JiazhengAdapter(Context context, ArrayList<HashMap<String, String>> mList,int width,int height){
		mContext = context;			
		// Copied, so later changes to the caller's list change neither the count nor the cells.
		list = new ArrayList<HashMap<String, String>>(mList);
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
		
		// Loaded from assets on every call, including calls that return a cached cell.
		Typeface iconfont=Typeface.createFromAsset(mContext.getAssets(),"iconfont/iconfont.ttf");; 
		
		View v=null; 
		if(lmap.get(position)==null){ 
			v = LayoutInflater.from(mContext).inflate(R.layout.simple_grid_item_1, null); 
			viewHolder= new holder();
			
			viewHolder.jztext1=(TextView)v.findViewById(R.id.jztext1);
			viewHolder.jztext2=(TextView)v.findViewById(R.id.jztext2);
			viewHolder.jzrelative=(RelativeLayout)v.findViewById(R.id.jzrelative);
	
			// Vertical padding scales a 28-unit value against a 480-wide reference: width 720
			// gives 720/480*28 = 42 px top and bottom.
			viewHolder.jzrelative.setPadding(0, (int)(width/480f*28), 0, (int)(width/480f*28));
			
			viewHolder.jztext1.setTypeface(iconfont);

			Log.i("ccc", "name:"+list.get(position).get("name"));
		
			try {
				// Positions 0 to 4 get a glyph, with 2 and 3 both showing jtbj; higher positions,
				// a null "name" or the text "null" leave the glyph unset.
				if(list.get(position).get("name")!=null&&!"null".equals(list.get(position).get("name"))){
					switch(position){
					case 0:
						viewHolder.jztext1.setText(R.string.dbdl);
						break;
					case 1:
						viewHolder.jztext1.setText(R.string.xcl);
						break;
					case 2:
						viewHolder.jztext1.setText(R.string.jtbj);
						break;
					case 3:
						viewHolder.jztext1.setText(R.string.jtbj);
						break;
					case 4:
						viewHolder.jztext1.setText(R.string.gdfl);
						break;
						
					}
				}
			}catch(Exception e1){
				e1.printStackTrace();				
			}
			// An unparseable color such as "blue1" makes Color.parseColor throw; the catch leaves
			// the layout's color in place.
			if(list.get(position).get("color")!=null&&!"null".equals(list.get(position).get("color"))){
				try {
					viewHolder.jztext1.setTextColor(Color.parseColor(list.get(position).get("color")));
						}catch(Exception e0){
							e0.printStackTrace();
						}
			}
					
			viewHolder.jztext2.setText(list.get(position).get("cate_name"));
			
			lmap.put(position, v); 
			v.setTag(viewHolder); 
		}else{ 
			v = lmap.get(position); 
			viewHolder=(holder)v.getTag(); 
		} 	
		
		return v;
	}



	static class holder{
		TextView jztext1;
		TextView jztext2;
		RelativeLayout jzrelative;
	}
	
}
