/*
 * Binds HuodongData events into list rows, each showing a cover image, a status badge, a title,
 * the organizer, an attendee count, a start–end range, a sign-up deadline, a description and a
 * sign-up button. Each position's row is built and fully bound only on its first getView call,
 * then cached in lmap and returned unchanged after that. refresh swaps the list and notifies the
 * list, but leaves lmap intact, so positions that were already built keep the content they were
 * first bound with. A button click sends message 7 or 8 to the supplied Handler, depending on the
 * button's current text, with the event id and position.
 */
package com.solmeza.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.zhlc.R;
import com.solmeza.data.HuodongData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class PersonalHuodongAdapter extends BaseAdapter {

	private holder h;
	private Context mContext;
	private List<HuodongData> list;
	private int width;
	HashMap<Integer,View> lmap=new HashMap<Integer,View>();
	private String USER_SESS_NAME,USER_SESS_ID;
	private Handler handler;

	/**
	 * A null listdata becomes an empty list, so getCount returns 0. The user name and id are only
	 * stored.
	 */
	public PersonalHuodongAdapter(Context context,Handler handler,String USER_SESS_NAME,String USER_SESS_ID,List<HuodongData> listdata,int width) {
		this.mContext = context;
		this.handler=handler;
		if (listdata != null) {
			this.list = listdata;
		} else {
			this.list = new ArrayList<HuodongData>();
		}
		this.width=width;
		this.USER_SESS_NAME=USER_SESS_NAME;
		this.USER_SESS_ID=USER_SESS_ID;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position index itself, not the HuodongData at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		View view2;	
		
		//引入字体图标
		Typeface iconfont = Typeface.createFromAsset(mContext.getAssets() , "iconfont/iconfont.ttf");

		
		// All binding happens inside this cache-miss branch; on a hit the cached row is returned
		// with no new binding.
		if(lmap.get(position)==null)
		{

		view2 = LayoutInflater.from(mContext).inflate(R.layout.simple_list_item_8,null);
		
		h = new holder();
		h.imageView=(ImageView) view2.findViewById(R.id.imageView);
		
		h.huodongtext0=(TextView) view2.findViewById(R.id.huodongtext0);
		h.huodongtext1=(TextView) view2.findViewById(R.id.huodongtext1);
		h.huodongtext2=(TextView) view2.findViewById(R.id.huodongtext2);
		h.huodongtext3=(TextView) view2.findViewById(R.id.huodongtext3);
		h.huodongtext4=(TextView) view2.findViewById(R.id.huodongtext4);
		h.huodongtext5=(TextView) view2.findViewById(R.id.huodongtext5);
		h.huodongtext6=(TextView) view2.findViewById(R.id.huodongtext6);
		h.huodongtext7=(TextView) view2.findViewById(R.id.huodongtext7);
		h.huodongbutton=(Button) view2.findViewById(R.id.huodongbutton);

		LayoutParams layoutParams = h.imageView.getLayoutParams(); 
		// Scales a 200×150 image against a 480-pixel reference width: a width of 720 gives
		// 300×225.
		layoutParams.width = (int) (200*(width/480f));
		layoutParams.height = (int) (150*(width/480f));
		h.imageView.setLayoutParams(layoutParams);	
		

		// Only the first image in the item's list is loaded; with no images, the view keeps its
		// layout default.
		if (list.get(position).getList() != null&&list.get(position).getList().size() > 0) {

			LoadImage( h.imageView, list.get(position).getList().get(0));
		}
		// The literal text "null" counts as 0. Any other text must parse as an integer, or
		// Integer.valueOf throws NumberFormatException.
		int limitnum;
		if("null".equals(list.get(position).getMap().get("attend_count"))){
			 limitnum=0;
			}else{
			limitnum=Integer.valueOf(list.get(position).getMap().get("attend_count"));	
			}
		int baomingnum;
		if("null".equals(list.get(position).getMap().get("person_limit"))){
			 baomingnum=0;
			}else{
			baomingnum=Integer.valueOf(list.get(position).getMap().get("person_limit"));	
			}
		// The event counts as full when attendees reach the limit. For example, attendance 5 with
		// limit 5 is full, and both fields "null" give 0 >= 0, which is also full.
		if(limitnum>=baomingnum){
			h.huodongtext0.setBackgroundColor(Color.BLACK);
			h.huodongtext0.setText("名额已满");
			h.huodongbutton.setText("报名已截止");
			h.huodongbutton.setTextColor(Color.GRAY);
		}else{
			h.huodongtext0.setBackgroundColor(Color.RED);
			h.huodongtext0.setText("正在进行");
			h.huodongbutton.setText("报名");
			h.huodongbutton.setTextColor(Color.BLACK);
		}
		h.huodongtext1.setText(list.get(position).getMap().get("title"));
		h.huodongtext2.setText("by："+list.get(position).getMap().get("nickname"));
		h.huodongtext3.setTypeface(iconfont);
		h.huodongtext4.setText(list.get(position).getMap().get("attend_count")+"人");
		// Times are stored in seconds, so "000" is appended to make milliseconds for getDate.
		h.huodongtext5.setText("时间："+getDate(list.get(position).getMap().get("start_time")+"000")
				+"--"+getDate(list.get(position).getMap().get("end_time")+"000"));
		h.huodongtext6.setText("报名截止时间："+getDate(list.get(position).getMap().get("deadline")+"000"));
		h.huodongtext7.setText("简介："+list.get(position).getMap().get("text"));
		h.huodongbutton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {

				HashMap<String, String> map=new HashMap<String,String>();
				map.put("eventid", list.get(position).getMap().get("eventid"));
				map.put("position", String.valueOf(position));
				// read the clicked row's own button, not the last inflated one
				String buttonText = ((Button) v).getText().toString();
				// Dispatch uses the clicked button's own label: "报名" sends 7, "取消报名" sends 8, and
				// any other label, such as "报名已截止", sends nothing.
				if("报名".equals(buttonText)){
					handler.sendMessage(handler.obtainMessage(7,map));
				}else if("取消报名".equals(buttonText)){
					handler.sendMessage(handler.obtainMessage(8,map));
				}
			}
		});

		// The row and its holder are cached only after binding, so a later call for this position
		// skips all of the code above.
		lmap.put(position,view2);
		view2.setTag(h);
	}else{
		view2=lmap.get(position);
		h=(holder) view2.getTag();
	}
		return view2;
	}

	static class holder {
		ImageView imageView;
		
		TextView huodongtext0;
		TextView huodongtext1;
		TextView huodongtext2;
		TextView huodongtext3;
		TextView huodongtext4;
		TextView huodongtext5;
		TextView huodongtext6;
		TextView huodongtext7;
		Button huodongbutton;

	}

	/**
	 * Formats epoch milliseconds text in the default time zone as year-month-day hour:minute,
	 * padding only hour and minute; for example, 09:05 on the 3rd day of month 7 gives "Y-7-3
	 * 09:05".
	 */
	private String getDate(String time) {

		Calendar c = Calendar.getInstance();

		c.setTimeInMillis(Long.valueOf(time));
	
		String year = String.valueOf(c.get(Calendar.YEAR));
		String month = String.valueOf(c.get(Calendar.MONTH) + 1);// 获取的月份要加一才正确
		String day = String.valueOf(c.get(Calendar.DAY_OF_MONTH));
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

	/**
	 * Positions already in lmap keep their old rows. Only positions not yet built are bound from
	 * mList.
	 */
	public void refresh(List<HuodongData> mList) {
		this.list = mList;

		this.notifyDataSetChanged();

	}

	private void LoadImage(ImageView img, String path) {
		AsyncTaskImageLoad async = new AsyncTaskImageLoad(img);
		async.execute(path);
	}
}
