/*
 * Feeds a fixed six-entry menu into a list, with each row showing an icon-font glyph string and a
 * title.
 */
package com.solmeza.view;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.zhlc.R;

public class PersonalAdapter extends BaseAdapter {
	
	private Context mContext;
	/**
	 * tubiao holds string resource ids for the glyphs and text holds the titles; both are read at
	 * the same position, so they must keep the same length and order.
	 */
	private int[] tubiao = { R.string.grzl, R.string.dhyy,
			R.string.zhye, R.string.wddd, R.string.wdgz, R.string.sjtj };
	private String[] text = { "个人资料",
			"电话预约", "账户余额", "我的订单", "我的关注", "商家推荐" };
	
	public PersonalAdapter(Context context){
		this.mContext = context;
	}

	@Override
	public int getCount() {
		// The count comes from tubiao, so a title added only to text is never shown.
		return tubiao.length;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// Fonts are applied only when newly inflated. Text is bound on every call, so a recycled
		// convertView shows the entry for the current position.
		if (convertView == null){
			String iconPath = "iconfont/iconfont.ttf";		
			Typeface iconfont = Typeface.createFromAsset(mContext.getAssets(), iconPath);
			
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.simple_list_item_4, null);
			TextView imageView1 = (TextView)convertView.findViewById(R.id.peronalimg1);
			// peronalimg3 only gets the font; its content comes from the layout.
			TextView imageView2 = (TextView)convertView.findViewById(R.id.peronalimg3);
			imageView1.setTypeface(iconfont);
			imageView2.setTypeface(iconfont);
		}
		TextView imageView1 = (TextView)convertView.findViewById(R.id.peronalimg1);
		// setText with an int loads that string resource, not the number.
		imageView1.setText(tubiao[position]);
		TextView item_title = (TextView)convertView.findViewById(R.id.peronalimg2);
		item_title.setText(text[position]);
		return convertView;
	}
}
