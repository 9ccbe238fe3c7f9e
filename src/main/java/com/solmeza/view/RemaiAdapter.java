/*
 * Shows a copied list of product maps as rows from simple_list_item_12, scaling the image and row
 * height from the given width and filling title, subtitle, price and points text. getView builds
 * each position's row once, keeps it in lmap and hands back that same view on later calls. So the
 * convertView passed in is never used, and a row's content stays fixed once shown.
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

//热卖列表adapter
public class RemaiAdapter extends BaseAdapter{
	HashMap<Integer, View> lmap = new HashMap<Integer, View> ();
	private Context mContext;
	private List<HashMap<String, String>> list;
	private int width;
	private int height;
	private RemaiAdapter.holder h;

	
	public RemaiAdapter(Context aContext,ArrayList<HashMap<String, String>> listData, int width, int height){
		this.mContext = aContext;
		// Copying means later edits to the caller's listData are not seen; a null listData throws
		// NullPointerException here.
		list = new ArrayList<HashMap<String, String>>(listData);
		this.width=width;
		this.height=height;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		// Returns the position, not the map held at it.
		return arg0;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View v, ViewGroup arg2) {
Typeface iconfont = Typeface.createFromAsset(mContext.getAssets(),"iconfont/iconfont.ttf");
		if(lmap.get(position)==null){
			v=LayoutInflater.from(mContext).inflate(R.layout.simple_list_item_12, null);
			h = new RemaiAdapter.holder();
			h.imageView=(ImageView)v.findViewById(R.id.imageView);
			h.shangpingtext1=(TextView)v.findViewById(R.id.shangpingtext1);
			h.shangpingtext2=(TextView)v.findViewById(R.id.shangpingtext2);
			h.shangpingtext3=(TextView)v.findViewById(R.id.shangpingtext3);
			// The now_price view is hidden, though its text is still set below.
			h.shangpingtext3.setVisibility(View.GONE);
			h.shangpingtext4=(TextView)v.findViewById(R.id.shangpingtext4);
			h.shangpingtext5=(TextView)v.findViewById(R.id.shangpingtext5);
			h.shangpingrelative=(RelativeLayout)v.findViewById(R.id.shangpingrelative);
			
			android.view.ViewGroup.LayoutParams linearParams1 =h.imageView.getLayoutParams(); 
			// Scales from a 480-wide design: width 720 gives factor 1.5, so 135*1.5=202.5
			// truncates to 202 and 125*1.5=187.5 truncates to 187.
			linearParams1.width=(int)(135*((float)width/480));
			linearParams1.height=(int)((float)width/480*125);
			h.imageView.setLayoutParams(linearParams1);
			lmap.put(position, v);
			
			android.view.ViewGroup.LayoutParams linearParams2 =h.shangpingrelative.getLayoutParams(); 
			// The row container takes the same height as the image.
			linearParams2.height=(int)((float)width/480*125);
			h.shangpingrelative.setLayoutParams(linearParams2);
			
			// Starts an AsyncTaskImageLoad for thumb_url; getView returns without waiting for it.
			LoadImage(h.imageView,list.get(position).get("thumb_url"));
			h.shangpingtext1.setText(list.get(position).get("title"));
			h.shangpingtext2.setText(list.get(position).get("subtitle"));
			h.shangpingtext3.setText("￥"+list.get(position).get("now_price"));
			h.shangpingtext4.setText(list.get(position).get("original_price")+"元");
			// Strike-through is added to the existing paint flags.
			h.shangpingtext4.getPaint().setFlags(h.shangpingtext4.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			h.shangpingtext5.setText("赠送"+list.get(position).get("send_integral")+"积分");
			v.setTag(h);
		}else{
			// Cached rows are returned as they are, without being rebound from list.
			v=lmap.get(position);
			h = (RemaiAdapter.holder) v.getTag();
		}
		return v;
	}

	private void LoadImage(ImageView img, String path) {
		AsyncTaskImageLoad imageLoad = new AsyncTaskImageLoad(img);
		imageLoad.execute(path);
	}
	
	static class holder{
		ImageView imageView;
		TextView shangpingtext1,shangpingtext2,shangpingtext3,shangpingtext4,shangpingtext5;
		RelativeLayout shangpingrelative;
	}
	
	
}
