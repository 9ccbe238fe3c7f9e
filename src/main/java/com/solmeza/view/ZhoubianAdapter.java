/*
 * Shows one row per ShangpuData with its logo, name, opening hours and address, and hides two
 * extra text fields and both divider lines of the shared layout. Each row is inflated, sized and
 * bound once per position and cached in lmap; convertView is ignored. refresh appends to the list,
 * which is the same object the caller passed in, and triggers a redraw.
 */
package com.solmeza.view;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.zhlc.R;
import com.solmeza.data.ShangpuData;

import java.util.ArrayList;
import java.util.HashMap;

public class ZhoubianAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Maps each position to its row. refresh never clears it, so rows already built keep their
	 * content and only new positions are built.
	 */
	HashMap<Integer, View> lmap = new HashMap<Integer, View>();
	private ArrayList<ShangpuData> list;
	private int width;
	private int height;
	private holder h;
	public ZhoubianAdapter(Context context, ArrayList<ShangpuData> shangpudatas,int width,int height){
		this.mContext=context;
		this.list=shangpudatas;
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
		Typeface iconfont = Typeface.createFromAsset(mContext.getAssets(),
				"iconfont/iconfont.ttf");
		View v = null;
		if(lmap.get(position)==null){
			v = LayoutInflater.from(mContext).inflate(R.layout.simple_list_item_14, null);
			h= new holder();
			h.imageView=(ImageView) v.findViewById(R.id.imageView);
			h.waimaitext1=(TextView) v.findViewById(R.id.waimaitext1);
			h.waimaitext2=(TextView) v.findViewById(R.id.waimaitext2);
			h.waimaitext3=(TextView) v.findViewById(R.id.waimaitext3);
			h.waimaitext4=(TextView) v.findViewById(R.id.waimaitext4);
			h.waimaitext5=(TextView) v.findViewById(R.id.waimaitext5);
			h.waimairelative=(RelativeLayout) v.findViewById(R.id.waimairelative);
			h.line1=v.findViewById(R.id.line1);
			h.line2=v.findViewById(R.id.line2);
			
			ViewGroup.LayoutParams lps = h.imageView.getLayoutParams();
			// The image is scaled from a 135 by 125 design on a 480-wide screen: width 720 gives a
			// factor of 1.5, so 202 by 187 after truncation.
			lps.width = (int)((width / 480F) * 135);
			lps.height = (int)((width / 480F) * 125);
			h.imageView.setLayoutParams(lps);
			lmap.put(position, v);
			// The text block gets the same 125-based height as the image so the two line up in the
			// row.
			ViewGroup.LayoutParams lp=h.waimairelative.getLayoutParams();
			lp.height = (int)((width / 480F) * 125);
			h.waimairelative.setLayoutParams(lp);
			
			LoadImage(h.imageView, list.get(position).getShop_logo());
			h.waimaitext1.setText(list.get(position).getShop_name());
			h.waimaitext2.setText("营业时间："+list.get(position).getOpen_time()+" - "+list.get(position).getClose_time());
			h.waimaitext3.setVisibility(View.GONE);
			h.waimaitext4.setVisibility(View.GONE);
			h.line1.setVisibility(View.GONE);
			h.line2.setVisibility(View.GONE);
			h.waimaitext5.setText("地址："+list.get(position).getAddress());
			v.setTag(h);
		}else{
			v = lmap.get(position);
			h= (holder) v.getTag();
		}
		return v;
	}
	/**
	 * Adds to the list given to the constructor, so the caller's list grows too. The items of data
	 * are appended in order, then the list view is told to redraw.
	 */
	public void refresh(ArrayList<ShangpuData> data){
		for(int i=0;i<data.size();i++){
			list.add(data.get(i));
		}
		this.notifyDataSetChanged();
	}
	 private void LoadImage(ImageView img,String url){ 
		 AsyncTaskImageLoad task=new AsyncTaskImageLoad(img);
		 task.execute(url);
	 }
	 
	static class holder {
		 ImageView imageView;
	     TextView waimaitext1;
		 TextView waimaitext2;
		 TextView waimaitext3;
		 TextView waimaitext4;
		 TextView waimaitext5;
		 RelativeLayout waimairelative;
		 View line1;
		 View line2;
	}
}
