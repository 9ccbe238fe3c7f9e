/*
 * Shows a grid of pictures, one per string in datum, using standard convertView reuse with a
 * holder kept in the view's tag. Every bind, new or reused, reapplies the icon font and asks the
 * ImageLoad singleton to set the image from the string at that position.
 */
package com.solmeza.view;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.zhlc.R;
import com.solmeza.util.ImageLoad;

import java.util.List;

public class SelectPictureAdapter extends BaseAdapter {
	private List<String>datum;
	private Context c;
	/**
	 * datum is stored by reference, so the adapter sees the caller's later edits.
	 */
	public SelectPictureAdapter(List<String>datum,Context c){
		this.datum = datum;
		this.c = c;
	}
	@Override
	public int getCount() {
		return datum.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the picture string itself.
		return datum.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Typeface iconfont = Typeface.createFromAsset(c.getAssets(),"iconfont/iconfont.ttf");
		holder h = null;
		if(convertView==null){
			h =new holder();
			// Inflating with parent and false applies the parent's layout params without attaching
			// the view yet.
			convertView = LayoutInflater.from(c).inflate(R.layout.simple_grid_item_6, parent, false);
			h.iv = (ImageView)convertView.findViewById(R.id.pic);
			h.tv = (TextView)convertView.findViewById(R.id.text);
			convertView.setTag(h);
		}else{
			h = (holder)convertView.getTag();
		}
		h.tv.setTypeface(iconfont);
		ImageLoad.getInstance().setImageByUri(h.iv, datum.get(position));
		return convertView;
	}
	class holder{
		ImageView iv;
		TextView tv;
	}
}
