/*
 * Turns a copied list of TiebaData posts into list rows, each showing a labelled post text, the
 * poster's nickname, a formatted creation time and a reply count. getView builds a row only the
 * first time a position is requested and stores it in lmap. Every later call for that position
 * returns the same View, so a row's content is fixed once it is built. getDate turns the
 * seconds-based create_time into "year-month-day hh:mm" text for the third field.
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
import com.solmeza.data.TiebaData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class BankuaiAdapter extends BaseAdapter{
	private Context mContext;  //上下文
	private holder h;
	private ArrayList<TiebaData> list;
	/**
	 * Row cache keyed by list position; no entry is ever removed, so it keeps one View for each
	 * position that has been shown.
	 */
	private HashMap<Integer, View> lmap = new HashMap<Integer, View>();
	private int width;
	public BankuaiAdapter(Context mContext, ArrayList<TiebaData> list,int width){
		this.mContext = mContext;
		// Copies the caller's list, so items added to or removed from it later are not shown here;
		// a null list throws NullPointerException.
		this.list = new ArrayList<TiebaData>(list);
		this.width = width;
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position, not the TiebaData at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}
	
	public View getView(final int position, View contentView, ViewGroup arg2) {
		View view;
		Typeface iconfont = Typeface.createFromAsset(mContext.getAssets(),  
				"iconfont/iconfont.ttf");
		if (null ==lmap.get(position)) {//lmap是否为空，空加载布局，否则else里返回lmap的值
			view = LayoutInflater.from(mContext).inflate(R.layout.simple_list_item_24, null);
			h = new holder();
			
			h.bankuaitext1=(TextView) view.findViewById(R.id.bankuaitext1);
			h.bankuaitext2=(TextView) view.findViewById(R.id.bankuaitext2);
			h.bankuaitext3=(TextView) view.findViewById(R.id.bankuaitext3);
			h.bankuaitext4=(TextView) view.findViewById(R.id.bankuaitext4);
			// A non-null forumid is parsed with Integer.valueOf and mapped to a bracketed label;
			// for example "3" gives the 【吐槽】 prefix. A value outside 0 to 7 matches no case and
			// leaves the layout's default text, and a non-numeric value throws
			// NumberFormatException.
			if(list.get(position).getMap().get("forumid")!=null){
				switch (Integer.valueOf(list.get(position).getMap().get("forumid"))) {
				case 0:
					h.bankuaitext1.setText("【学习】 "+ list.get(position).getMap().get("text"));
					break;
				case 1:
					h.bankuaitext1.setText("【搞笑】 "+ list.get(position).getMap().get("text"));
					break;
				case 2:
					h.bankuaitext1.setText("【亲子】 "+ list.get(position).getMap().get("text"));
					break;
				case 3:
					h.bankuaitext1.setText("【吐槽】 "+ list.get(position).getMap().get("text"));
					break;
				case 4:
					h.bankuaitext1.setText("【户外】 "+ list.get(position).getMap().get("text"));
					break;
				case 5:
					h.bankuaitext1.setText("【生活】 "+ list.get(position).getMap().get("text"));
					break;
				case 6:
					h.bankuaitext1.setText("【宠物】 "+ list.get(position).getMap().get("text"));
					break;
				case 7:
					h.bankuaitext1.setText("【八卦】 "+ list.get(position).getMap().get("text"));
					break;

				default:
					break;
				}
			}else {
				h.bankuaitext1.setText((CharSequence) list.get(position).getMap().get("text"));
			}
			
			h.bankuaitext2.setText((CharSequence) list.get(position).getMap().get("nickname"));
			// Appending "000" turns seconds into milliseconds, e.g. "1500000000" becomes
			// 1500000000000; a missing key yields "null000", which getDate rejects with
			// NumberFormatException.
			h.bankuaitext3.setText(getDate(list.get(position).getMap().get("create_time")+"000"));
			h.bankuaitext4.setText(list.get(position).getMap().get("reply_count")+"回复");
		
			lmap.put(position, view);//存入lmap
			view.setTag(h);//绑定View
		}else {
			view = lmap.get(position);//返回lmap里下标为position的版块
			h = (holder) view.getTag();
		}		
		return view;
	}
	static class holder {
		TextView bankuaitext1;
		TextView bankuaitext2;
		TextView bankuaitext3;
		TextView bankuaitext4;
	}
	
	
	
	private String getDate(String timeStamp){
		// Calendar.getInstance uses the device's default time zone, so the same timestamp can
		// print differently on different devices.
		Calendar c = Calendar.getInstance();		
		c.setTimeInMillis(Long.valueOf(timeStamp));
		
		String year = String.valueOf(c.get(Calendar.YEAR));
		
		// Months are zero-based, hence the +1; hour and minute get a leading zero but month and
		// day do not, so 9:07 on the fifth of March prints as year-3-5 09:07.
		String month = String.valueOf(c.get(Calendar.MONTH)+1);
		
		String day = String.valueOf(c.get(Calendar.DATE));
		
		String hour;
		if(c.get(Calendar. HOUR_OF_DAY)<10){
			hour = String.valueOf("0"+c.get(Calendar. HOUR_OF_DAY));
		}
		else{
			hour = String.valueOf(c.get(Calendar. HOUR_OF_DAY));
		}
		
		String mins;
		if(c.get(Calendar.MINUTE)<10){
			mins = String.valueOf("0"+c.get(Calendar.MINUTE));
		}
		else{
			mins = String.valueOf(c.get(Calendar.MINUTE));
		}
		
		StringBuffer sbBuffer = new StringBuffer();
		sbBuffer.append(year + "-" +
		month + "-" +
		day+" "+
		hour+":"+
		mins);
		
		return sbBuffer.toString();
	}
}
