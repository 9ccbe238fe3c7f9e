/*
 * Lists orders of one kind, chosen by the type string, and fills each row with a name, a formatted
 * time and an order id read from keys that depend on that kind. Each row's button reports its
 * order to the owning Handler as a message with what 2 and a map naming the type, the position and
 * the id. Rows are inflated once per position, kept in lmap and returned from there on later
 * calls. getDate turns the seconds-based timestamps into "year-month-day hh:mm" text.
 */
package com.solmeza.view;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.example.zhlc.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/*
 *  ListView的adapter
 */


public class DingdanInfo1Adapter extends BaseAdapter {
	HashMap<Integer, View> lmap = new HashMap<Integer, View>();
	private Context mContext;  //上下文
	private holder h;
	private List<HashMap<String, String>> list;
	private int width;
	private int height;
	private String type;
	private Handler handler;
	public DingdanInfo1Adapter(Context mContext, ArrayList<HashMap<String, String>> list,
			Handler handler, int width,int height,String type){
		this.mContext = mContext;
		// Copies the caller's list, so items added or removed there later are not seen; a null
		// list throws NullPointerException here.
		this.list = new ArrayList<HashMap<String,String>>(list);
		this.width = width;
		this.height = height;
		this.type=type;
		this.handler=handler;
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
	
	public View getView(final int position, View contentView, ViewGroup arg2) {
		View view;
		Typeface iconfont = Typeface.createFromAsset(mContext.getAssets(), 
				"iconfont/iconfont.ttf");
		if (null ==lmap.get(position)) {//lmap是否为空，空加载布局，否则else里返回lmap的值
			view = LayoutInflater.from(mContext).inflate(R.layout.simple_list_item_30, null);
			h = new holder();			
			
			h.fuwutext1=(TextView) view.findViewById(R.id.fuwutext1);
			h.fuwutext2=(TextView) view.findViewById(R.id.fuwutext2);
			h.fuwutext3=(TextView) view.findViewById(R.id.fuwutext3);
			h.button=(Button) view.findViewById(R.id.button);
			
			
			//快递订单
			if("快递订单".equals(type)){
				h.fuwutext1.setText(list.get(position).get("express_name"));
				try {
					// A missing or non-numeric time makes getDate throw; the catch only logs it,
					// so the field keeps its layout text and the row still renders.
					h.fuwutext2.setText(getDate(list.get(position).get("create_time")+"000"));
				} catch (Exception e) {
					e.printStackTrace();
				}
				h.fuwutext3.setText(list.get(position).get("hairid"));
				
			}
			//家政订单
			else if("家政订单".equals(type)){
				h.fuwutext1.setText(list.get(position).get("provider_name"));
				try {
					h.fuwutext2.setText(getDate(list.get(position).get("visit_time")+"000"));
				} catch (Exception e) {
					e.printStackTrace();
				}
				h.fuwutext3.setText(list.get(position).get("appointid"));
			}
			//物业订单
			else if("物业订单".equals(type)){
				h.fuwutext1.setText(list.get(position).get("contact_name"));
				
				try {
					h.fuwutext2.setText(getDate(list.get(position).get("visit_time")+"000"));
				} catch (Exception e) {
					e.printStackTrace();
				}
				h.fuwutext3.setText(list.get(position).get("appoint"));
			}
			
			h.button.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {

					
					// The map is filled when the button is pressed, from the list as it is at that
					// moment; for an unmatched type it stays empty and the message is still sent.
					HashMap<String, String> map=new HashMap<String, String>();
					if("快递订单".equals(type)){
						map.put("type", type);
						map.put("position", String.valueOf(position));
						map.put("hairid", list.get(position).get("hairid"));
					}else if ("家政订单".equals(type)) {
						map.put("type", type);
						map.put("position", String.valueOf(position));
						map.put("appointid", list.get(position).get("appointid"));
					}else if ("物业订单".equals(type)) {
						map.put("type", type);
						map.put("position", String.valueOf(position));
						// The third kind stores its "appoint" value under the "appointid" key, so
						// the receiver reads one key for both appointment kinds.
						map.put("appointid", list.get(position).get("appoint"));
					}
					handler.sendMessage(handler.obtainMessage(2, map));					
				}
			});
				
			
			
			lmap.put(position, view);//存入lmap
			view.setTag(h);//绑定View
		}else {
			view = lmap.get(position);//返回lmap里下标为position的版块
			h = (holder) view.getTag();
		}		
		return view;
	}
	static class holder {
		TextView fuwutext1;
		TextView fuwutext2;
		TextView fuwutext3;
		Button button;
	}
	


	private String getDate(String timeStamp) {
		Calendar c = Calendar.getInstance();
		// Long.valueOf parses milliseconds, and Calendar.getInstance applies the device's default
		// time zone, so one timestamp can print differently on different devices.
		c.setTimeInMillis(Long.valueOf(timeStamp));

		String year = String.valueOf(c.get(Calendar.YEAR));

		// Months are zero-based, hence the +1; hour and minute are zero-padded but month and day
		// are not, so 9:07 on the fifth of March prints as year-3-5 09:07.
		String month = String.valueOf(c.get(Calendar.MONTH) + 1);

		String day = String.valueOf(c.get(Calendar.DATE));

		String hour;
		if (c.get(Calendar.HOUR_OF_DAY) < 10) {
			hour = String.valueOf("0" + c.get(Calendar.HOUR_OF_DAY));
		} else {
			hour = String.valueOf(c.get(Calendar.HOUR_OF_DAY));
		}

		String mins;
		if (c.get(Calendar.MINUTE) < 10) {
			mins = String.valueOf("0" + c.get(Calendar.MINUTE));
		} else {
			mins = String.valueOf(c.get(Calendar.MINUTE));
		}

		StringBuffer sbBuffer = new StringBuffer();
		sbBuffer.append(year + "-" + month + "-" + day + " " + hour + ":"
				+ mins);

		return sbBuffer.toString();
	}

}
