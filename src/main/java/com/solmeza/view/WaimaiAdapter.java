/*
 * Shows a list of shops, each a string map with logo, name, delivery fee, minimum order, sales and
 * opening hours. The first getView call for a position inflates, sizes and fills a row and caches
 * it in lmap. Later calls return that cached view unchanged, so rows are never rebound.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WaimaiAdapter extends BaseAdapter{
	private Context mContext;
	private List<HashMap<String, String>> list;
	private int width;
	private int height;
	private holder h;
	/**
	 * Holds one row view per position for the adapter's lifetime; nothing in this class clears it.
	 */
	HashMap<Integer, View> lmap = new HashMap<Integer, View>();
	
	public WaimaiAdapter(Context context,ArrayList<HashMap<String, String>> list,int width,int height){
		this.mContext = context;
		// Copying means later changes to the caller's list don't change the row count, though both
		// lists share the same map objects.
		this.list = new ArrayList<HashMap<String,String>>(list);
		this.width = width;this.height = height;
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
		View view;
		Typeface.createFromAsset(mContext.getAssets(), "iconfont/iconfont.ttf");
		// Text and the logo are bound only here, when a position's row is first built.
		if(lmap.get(position)==null){
			view = LayoutInflater.from(mContext).inflate(R.layout.simple_list_item_14, null);
			h = new holder();
			h.imageView = (ImageView)view.findViewById(R.id.imageView);
			h.waimaitext1 = (TextView)view.findViewById(R.id.waimaitext1);
			h.waimaitext2 = (TextView)view.findViewById(R.id.waimaitext2);
			h.waimaitext3 = (TextView)view.findViewById(R.id.waimaitext3);
			h.waimaitext4 = (TextView)view.findViewById(R.id.waimaitext4);
			h.waimaitext5 = (TextView)view.findViewById(R.id.waimaitext5);
			h.waimairelative = (RelativeLayout)view.findViewById(R.id.waimairelative);
			ViewGroup.LayoutParams i = h.imageView.getLayoutParams();
			// Scales against a 480 px reference width: with width 960 the factor is 2, so the logo
			// is 270 by 250 px.
			i.width = (int) (135.0F * (width / 480.0F));i.height = (int) (width / 480.0F * 125.0F);
			h.imageView.setLayoutParams(i);
			lmap.put(position, view);
			//高度
			ViewGroup.LayoutParams j = h.waimairelative.getLayoutParams();
			// The row's height matches the logo's height, so the row is as tall as its image.
			j.height = (int) (width / 480.0F * 125.0F);
			h.waimairelative.setLayoutParams(j);
			// The logo request starts only on first binding and fills the ImageView
			// asynchronously.
			LoadImage(h.imageView,list.get(position).get("shop_logo"));
			h.waimaitext1.setText(list.get(position).get("shop_name"));
			h.waimaitext2.setText("配送费："+list.get(position).get("delivery_price")+"元");
			h.waimaitext3.setText(list.get(position).get("send_price")+"元起送");
			h.waimaitext4.setText("销量："+list.get(position).get("goods_total"));
			h.waimaitext5.setText("配送时间："+list.get(position).get("open_time")+"~"+list.get(position).get("close_time"));
			view.setTag(h);
		}else{
			view = lmap.get(position);
			h = (holder) view.getTag();
		}
		
		return view;
	}
	
	/** 加载图片  */
	private void LoadImage(final ImageView img ,final String path){
		AsyncTaskImageLoad ATIL = new AsyncTaskImageLoad(img);
		ATIL.execute(path);
	}
	
	/**
	 * Stored as the row view's tag, so a cached row's views can be found without findViewById.
	 */
	static class holder {
	    ImageView imageView;
	    TextView waimaitext1;
	    TextView waimaitext2;
	    TextView waimaitext3;
	    TextView waimaitext4;
	    TextView waimaitext5;
	    RelativeLayout waimairelative;
	}
}
