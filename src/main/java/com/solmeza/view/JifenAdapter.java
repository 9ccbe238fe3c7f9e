/*
 * Lists points-shop goods, one row per map in a list copied at construction. All binding happens
 * inside the first-build branch, so a row is sized, filled and starts its image load once per
 * position, and later calls just return the view cached in lmap. A row shows the thumbnail,
 * "title", "subtitle", a points price made from "now_price" and "original_price" in yuan struck
 * through, while jiage is hidden.
 */
package com.solmeza.view;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.zhlc.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class JifenAdapter extends BaseAdapter{
	HashMap<Integer, View> lmap = new HashMap<Integer, View>(); 
	
	private Context mContext;	
	private List<HashMap<String, String>> list=null;
	private holder viewHolder;
	private int width;
	private int height;

	public JifenAdapter(Context context, ArrayList<HashMap<String, String>> mList,int width,int height){
		mContext = context;			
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
		
		Typeface iconfont=Typeface.createFromAsset(mContext.getAssets(),"iconfont/iconfont.ttf"); 
		
		View v=null; 
		// Keyed by position only; convertView is never reused.
		if(lmap.get(position)==null){ 
			v = LayoutInflater.from(mContext).inflate(R.layout.simple_list_item_12, null); 
			viewHolder= new holder();
			
			viewHolder.imageView=(ImageView)v.findViewById(R.id.imageView);
			viewHolder.shangpingtext1=(TextView)v.findViewById(R.id.shangpingtext1);
			viewHolder.shangpingtext2=(TextView)v.findViewById(R.id.shangpingtext2);
			viewHolder.shangpingtext3=(TextView)v.findViewById(R.id.shangpingtext3);
			viewHolder.shangpingtext4=(TextView)v.findViewById(R.id.shangpingtext4);
			viewHolder.shangpingtext5=(TextView)v.findViewById(R.id.shangpingtext5);
			viewHolder.jiage=(TextView)v.findViewById(R.id.jiage);
			viewHolder.shangpingrelative=(RelativeLayout)v.findViewById(R.id.shangpingrelative);
			
			ViewGroup.LayoutParams para1; 
			 para1 = viewHolder.imageView.getLayoutParams();  
			 // Sizes from a 480-wide reference: width 720 gives a 202 by 187 px image, truncating
			 // 202.5 and 187.5; the row then takes the image's height.
			 para1.width=(int)(width/480f*135);  
			 para1.height=(int)(width/480f*125);   
			 
			 viewHolder.imageView.setLayoutParams(para1); 
			 
			 // The view is cached before the binding below, so an exception later in this branch,
			 // such as from a bad "now_price", leaves the position cached with no tag set.
			 lmap.put(position, v); 
				para1 = viewHolder.shangpingrelative.getLayoutParams();
				 para1.height=(int)(width/480f*125);
				 viewHolder.shangpingrelative.setLayoutParams(para1); 
			 
			 LoadImage(viewHolder.imageView,list.get(position).get("thumb_url"));
			
			 viewHolder.shangpingtext1.setText(list.get(position).get("title"));
			 viewHolder.shangpingtext2.setText(list.get(position).get("subtitle"));
			 // For the points price below, a "now_price" of "12.345" gives 1234.5, which
			 // Math.round lifts to 1235.
			 viewHolder.jiage.setVisibility(View.GONE);
			 // points are the price times 100, rounded to a whole number
			 String price=String.valueOf((int)Math.round(Double.valueOf(list.get(position).get("now_price")).doubleValue()*100));
			 
			 
			 // The price must be numeric. A null or non-numeric "now_price" makes Double.valueOf
			 // throw.
			 viewHolder.shangpingtext3.setText(price+"积分  ");
			 // String concatenation turns a missing "original_price" into the text "null元".
			 viewHolder.shangpingtext4.setText(list.get(position).get("original_price")+"元");
			 // OR-ing keeps the paint's existing flags and adds strike-through.
			 viewHolder.shangpingtext4.getPaint().setFlags(viewHolder.shangpingtext4.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			 
			
			
			
			v.setTag(viewHolder); 
		}else{ 
			v = lmap.get(position); 
			viewHolder=(holder)v.getTag(); 
		} 	
		
		return v;
	}

	
	/**
	 * Starts an AsyncTaskImageLoad for the view with the path as its single parameter.
	 */
	private  void LoadImage(ImageView img,String path) {
		AsyncTaskImageLoad async = new AsyncTaskImageLoad(img); 
        async.execute(new String[] {
         path 
        }); 
	}


	
	static class holder{
		ImageView imageView;
		RelativeLayout shangpingrelative;
		TextView shangpingtext1;
		TextView shangpingtext2;
		TextView shangpingtext3;
		TextView shangpingtext4;
		TextView shangpingtext5;
		TextView jiage;
	}
	
}
