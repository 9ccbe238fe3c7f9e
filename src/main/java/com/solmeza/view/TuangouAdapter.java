/*
 * Lists group-buy offers, each a HashMap of string fields, as rows with a thumbnail, title,
 * subtitle, current price, struck-through original price and a points line. getView inflates and
 * binds a row only the first time a position is requested. It sizes the thumbnail and its
 * container from the screen width, caches the row in lmap, and returns that view afterwards.
 * Thumbnails load through LoadImage.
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

public class TuangouAdapter extends BaseAdapter {

	private Context mContext;
	private List<HashMap<String, String>> list;
	private holder viewHolder;
	HashMap<Integer, View> lmap = new HashMap<Integer, View>();
	private int width,height;

	public TuangouAdapter(Context mContext,
			ArrayList<HashMap<String, String>> list, int width, int height) {
		this.mContext = mContext;
		// Copies the caller's list, so later edits to it don't reach the adapter.
		this.list = new ArrayList<HashMap<String, String>>(list);
		this.width = width;
		this.height = height;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		 Typeface iconfont =Typeface.createFromAsset(mContext.getAssets(),"iconfont/iconfont.ttf") ;
		View view;
		if (lmap.get(position) == null) {
			view = LayoutInflater.from(mContext).inflate(
					R.layout.simple_list_item_12, null);
			viewHolder = new holder();
			viewHolder.imageView = (ImageView) view.findViewById(R.id.imageView);
			viewHolder.shangpingtext1 = (TextView) view.findViewById(R.id.shangpingtext1);
			viewHolder.shangpingtext2=(TextView) view.findViewById(R.id.shangpingtext2);
			viewHolder.shangpingtext3= (TextView) view.findViewById(R.id.shangpingtext3);
			viewHolder.shangpingtext4=(TextView) view.findViewById(R.id.shangpingtext4);
			viewHolder.shangpingtext5=(TextView) view.findViewById(R.id.shangpingtext5);
			viewHolder.shangpingrelative = (RelativeLayout) view.findViewById(R.id.shangpingrelative);
			
			android.view.ViewGroup.LayoutParams layoutParams =  viewHolder.imageView.getLayoutParams();
			// The thumbnail is 135 by 125 px at a 480-px reference width, e.g. width 720 gives 202
			// by 187 after int truncation.
			layoutParams.width = (int) (135*((float)width/480));
			layoutParams.height = (int) (125*((float)width/480));
			viewHolder.imageView.setLayoutParams(layoutParams);
			lmap.put(position, view);
			view.setTag(viewHolder);
			
		// The text container gets the same scaled height as the thumbnail, so both sides of the
		// row line up.
		android.view.ViewGroup.LayoutParams layoutParams1 =  viewHolder.shangpingrelative.getLayoutParams();
		layoutParams1.height = (int) (125*((float)width/480));
		viewHolder.shangpingrelative.setLayoutParams(layoutParams1);
		

			LoadImage(viewHolder.imageView,
					list.get(position).get("thumb_url"));
			viewHolder.shangpingtext1.setText((CharSequence) list.get(position).get("title"));
			viewHolder.shangpingtext2.setText((CharSequence) list.get(position).get("subtitle"));
			// The current price gets a ￥ prefix and the original price a 元 suffix.
			viewHolder.shangpingtext3.setText("￥"+list.get(position).get("now_price"));
			viewHolder.shangpingtext4.setText(list.get(position).get("original_price")+"元");
			 // Adds strike-through while keeping the existing paint flags.
			 viewHolder.shangpingtext4.getPaint().setFlags(viewHolder.shangpingtext4.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);  
			// The points line wraps send_integral in fixed text.
			viewHolder.shangpingtext5.setText("赠送"+list.get(position).get("send_integral")+"积分");
			
		} else {
			view = lmap.get(position);
			viewHolder = (holder) view.getTag();
		}
		return view;
	}

	/**
	 * Hands the URL to an AsyncTaskImageLoad bound to the thumbnail view.
	 */
	private void LoadImage(ImageView img, String path) {// 加载图片
		AsyncTaskImageLoad async = new AsyncTaskImageLoad(img);
		async.execute(path);
	}

	static class holder {
		ImageView imageView;
		TextView shangpingtext1; 
		TextView shangpingtext2; ;
		TextView shangpingtext3;  
		TextView shangpingtext4; 
		TextView shangpingtext5; 
		RelativeLayout shangpingrelative;
	}

}
