/*
 * Shows a feed of posts: author avatar and name, time, text and a picture grid, an optional
 * forwarded block with its own grid, like and comment counters, and an action shown only on the
 * current user's posts. Row views are cached per position in lmap and their holders are reused,
 * but every getView call binds all fields again from the data. The static isChecked map mirrors
 * each item's like state by index; init rebuilds it, refresh extends it, and a like tap flips it.
 * Taps on like, comment and the owner action reach the parent Handler as messages 3, 4 and 5, and
 * picture taps open PhotoViewActivity.
 */
package com.solmeza.view;

import android.bluetooth.BluetoothClass;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.zhlc.R;
import com.solmeza.data.DongtaiData;
import com.solmeza.mainInterface.PhotoViewActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DongtaiAdapter extends BaseAdapter
{
	private Context mContext;
	private List<DongtaiData> list;
    private holder viewHolder;
    /**
     * Cached row views by position. Only load empties it, so after refresh the existing positions
     * keep their views while new positions are inflated.
     */
    private HashMap<Integer,View> lmap=new HashMap<Integer, View>();
    private int width;
    private Handler handler;
	/**
	 * Id of the current user, compared with each post's author id to decide whether shouyetext7 is
	 * shown.
	 */
	private String USERID;

	//用于记录每个赞的状态 点击之后改变
	public static Map<Integer, Boolean> isChecked = new HashMap<Integer, Boolean>();

	//存储  蓝牙数据信息
	private ArrayList<BluetoothClass.Device> devices;
	/**
	 *
	 * @param devices arraylist存放蓝牙数据
	 */
	public void setDeviceList(ArrayList<BluetoothClass.Device> devices)
	{
		if(devices != null)
		{
			// The list is cloned, so later changes to the caller's list do not reach the adapter;
			// a null argument is ignored and no change is notified.
			this.devices = (ArrayList<BluetoothClass.Device>)devices.clone();
			notifyDataSetChanged();
		}
	}

	public void clearDeviceList()
	{
		if(devices != null)
		{
			devices.clear();
		}

		// Notifies even when no device list was ever set.
		notifyDataSetChanged();
	}
	public DongtaiAdapter(Context context, List<DongtaiData> listdata, int width, String USERID, Handler parentHandler)
	{
		mContext = context;
		// A null list is replaced by an empty one so that getCount and init can run.
		if (listdata!=null) {
			// The caller's list is kept by reference; load and refresh change it in place.
			list = listdata;
		} else {
			list = new ArrayList<DongtaiData>();
		}
		
		this.width=width;
		this.handler=parentHandler;
		this.USERID=USERID;
		// init must run after list is assigned, because it reads every item.
		init();
	}
	/**
	 * 初始化赞
	 */
	private void init() {

		// Assigns a new static map, so every instance sees the state of whichever adapter ran init
		// last. Keys are positions 0 to size - 1, and any iszan other than "0", null included,
		// counts as liked.
		isChecked = new HashMap<Integer, Boolean>();
		for (int i = 0; i < list.size(); i++) {
			if("0".equals(list.get(i).getIszan())){
				isChecked.put(i, false);
			}else {
				isChecked.put(i, true);
			}
		}
		

	}
	
	
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position)
	{
		// Returns the position, not the DongtaiData.
		return position;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		Typeface iconfont=Typeface.createFromAsset(mContext.getAssets(), "iconfont/iconfont.ttf"); 
		View v=null;
		
		// Only the inflate and the view lookups are cached; everything after this block runs on
		// every call, so the fields always show the current item at this position.
		if (lmap.get(position)==null)
		{
			v=LayoutInflater.from(mContext).inflate(R.layout.simple_list_item_3, null);
			viewHolder=new holder();
			viewHolder.cover_user_photo=(CircularImage) v.findViewById(R.id.cover_user_photo);
			viewHolder.shouyetext1=(TextView) v.findViewById(R.id.shouyetext1);
			viewHolder.shouyetext2=(TextView) v.findViewById(R.id.shouyetext2);
			viewHolder.shouyetext3=(TextView) v.findViewById(R.id.shouyetext3);
			viewHolder.shouyetext4=(TextView) v.findViewById(R.id.shouyetext4);
			viewHolder.shouyetext5=(TextView) v.findViewById(R.id.shouyetext5);
			viewHolder.shouyetext6=(TextView) v.findViewById(R.id.shouyetext6);
			viewHolder.shouyetext7=(TextView) v.findViewById(R.id.shouyetext7);
			viewHolder.imgs01=(LinearLayout) v.findViewById(R.id.imgs01);
			viewHolder.imgs02=(LinearLayout) v.findViewById(R.id.imgs02);
			viewHolder.bianjikuang=(LinearLayout) v.findViewById(R.id.bianjikuang);
			viewHolder.GridView1=(MyGridView) v.findViewById(R.id.GridView1);
			viewHolder.GridView2=(MyGridView) v.findViewById(R.id.GridView2);
			lmap.put(position, v);
			v.setTag(viewHolder);
		}else {
			v=lmap.get(position);
			viewHolder=(holder) v.getTag();
		}

		ViewGroup.LayoutParams params=viewHolder.cover_user_photo.getLayoutParams();
		params.width=(int) (60*(width/480.0f));
		params.height=(int) (60*(width/480.0f));
		viewHolder.cover_user_photo.setLayoutParams(params);
		// Sizing and image loading are repeated on each call, e.g. width 720 gives 60 * 1.5 = 90
		// pixels; each call also starts a new load.
		LoadImage(viewHolder.cover_user_photo, list.get(position).getDongtaiphoto());

		// Both null and the text "null" fall back to a default name; the time below uses the same
		// test.
		if (list.get(position).getDongtainame()==null||"null".equals(list.get(position).getDongtainame())) 
		{		
			viewHolder.shouyetext1.setText("小区网友");	
		}else
		{
	    	viewHolder.shouyetext1.setText(list.get(position).getDongtainame());	
		}
	   if (list.get(position).getDongtaitime()==null||"null".equals(list.get(position).getDongtaitime())) 
		{		
			viewHolder.shouyetext2.setText("未知");	
		}else
		{
	    	// Appending "000" turns the seconds value into milliseconds for getDate.
	    	viewHolder.shouyetext2.setText(getDate(list.get(position).getDongtaitime()+"000"));
		}
		if (list.get(position).getDongtaitext()!=null) 
		{		
	    	viewHolder.shouyetext3.setText(list.get(position).getDongtaitext());		
		}else 
		{		
			// Views hidden here are never made visible again; each position keeps its own row
			// until load empties the cache.
			viewHolder.shouyetext3.setVisibility(View.GONE);
		}
		if (list.get(position).getDongtaiimgs()!=null&&list.get(position).getDongtaiimgs().size()>0) 
		{
			// The grid's adapter is created only when the row has none, so binding a cached row
			// again keeps the adapter built from its first image list.
			if (viewHolder.GridView1.getAdapter()==null) {
				PictureAdapter adapter=new PictureAdapter(mContext, list.get(position).getDongtaiimgs(),width);
				viewHolder.GridView1.setAdapter(adapter);
				viewHolder.GridView1.setSelector(new ColorDrawable(Color.TRANSPARENT));
			}
					
		}else 
		{		
			viewHolder.imgs01.setVisibility(View.GONE);
		}
		viewHolder.GridView1.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position1, long id)
			{
				Intent intent=new Intent(mContext,PhotoViewActivity.class);
				Bundle bundle=new Bundle();
				// The viewer gets the getDongtaiimgs1 list rather than the list shown in the grid:
				// its length, the tapped index, and url0 to urlN-1. For example, tapping the
				// second of 3 images gives length 3, position 1, and url0 to url2.
				bundle.putInt("length", list.get(position).getDongtaiimgs1().size());
				bundle.putInt("position", position1);
				for (int i = 0; i < list.get(position).getDongtaiimgs1().size(); i++) 
				{
					bundle.putString("url"+i, list.get(position).getDongtaiimgs1().get(i));
				}	
				intent.putExtras(bundle);
				mContext.startActivity(intent);
			}		
		});
		
		
		if (list.get(position).getZhuanfaname()!=null)
		{
			//用于区分昵称 与 内容
			String zhuanAfter = "";
			// A full-width colon separates name and text, and the colour spans split at its first
			// occurrence.
			zhuanAfter = list.get(position).getZhuanfaname() + "：";
			if (list.get(position).getZhuanfatext()!=null) zhuanAfter = zhuanAfter + list.get(position).getZhuanfatext();

			SpannableStringBuilder style=new SpannableStringBuilder(zhuanAfter);
			//设置颜色
			//字体颜色
			ForegroundColorSpan  foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#6bbe00"));
			ForegroundColorSpan  foregroundColorSpan1 = new ForegroundColorSpan(Color.GRAY);

			// For name "abc" and text "hi" the string is "abc：hi": green covers indices 0 to 4
			// (name and colon) and gray covers 4 to 6; with no text the gray span is empty.
			style.setSpan(foregroundColorSpan, 0, zhuanAfter.indexOf("：") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			style.setSpan(foregroundColorSpan1, zhuanAfter.indexOf("：") + 1, zhuanAfter.length() , Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

			viewHolder.shouyetext4.setText(style);
			if (list.get(position).getZhuanfaimgs()!=null&&list.get(position).getZhuanfaimgs().size()>0) 
			{
				if (viewHolder.GridView2.getAdapter()==null) {
					PictureAdapter adapter=new PictureAdapter(mContext, list.get(position).getZhuanfaimgs(),width);
					viewHolder.GridView2.setAdapter(adapter);
					viewHolder.GridView2.setSelector(new ColorDrawable(Color.TRANSPARENT));
				}
						 
			}else 
			{		
				viewHolder.imgs02.setVisibility(View.GONE);
			}
		}else if(list.get(position).getZhuanfatext()!=null) 
		{		
	    	// Without a forwarded name, the forwarded text is shown plain in gray, and its picture
	    	// grid is handled the same way.
	    	viewHolder.shouyetext4.setText(list.get(position).getZhuanfatext());
	    	viewHolder.shouyetext4.setTextColor(Color.GRAY);
	    	if (list.get(position).getZhuanfaimgs()!=null&&list.get(position).getZhuanfaimgs().size()>0)
			{
				if (viewHolder.GridView2.getAdapter()==null) {
					PictureAdapter adapter=new PictureAdapter(mContext, list.get(position).getZhuanfaimgs(),width);
					viewHolder.GridView2.setAdapter(adapter);
					viewHolder.GridView2.setSelector(new ColorDrawable(Color.TRANSPARENT));
				}	 
			}else
			{		
				viewHolder.imgs02.setVisibility(View.GONE);
			}
		}else 
		{		
			// With neither a name nor text, the whole forwarded block is hidden.
			viewHolder.bianjikuang.setVisibility(View.GONE);
		}     
		viewHolder.GridView2.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position1, long id)
			{
				Intent intent=new Intent(mContext,PhotoViewActivity.class);
				Bundle bundle=new Bundle();
				// Uses the same bundle layout as the first grid, built from getZhuanfaimgs1.
				bundle.putInt("length", list.get(position).getZhuanfaimgs1().size());
				bundle.putInt("position", position1);
				Log.i("ccc", "imgs02 : " + list.get(position).getZhuanfaimgs1().size());
				for (int i = 0; i < list.get(position).getZhuanfaimgs1().size(); i++) 
				{
					bundle.putString("url"+i, list.get(position).getZhuanfaimgs1().get(i));
				}	
				intent.putExtras(bundle);
				mContext.startActivity(intent);
			}		
	     });
		viewHolder.shouyetext5.setTypeface(iconfont);
		viewHolder.shouyetext6.setTypeface(iconfont);

		// The icon string is chosen from the item's iszan, not from isChecked, so a tap changes
		// the label only after the data is updated and the row is bound again; a null count shows
		// 0.
		if ("0".equals(list.get(position).getIszan())) {
			if (list.get(position).getDongtaizan()!=null) 
			{
				viewHolder.shouyetext5.setText(mContext.getResources().getString(R.string.zan)+" 赞("+list.get(position).getDongtaizan()+")");					 
			}else{
				viewHolder.shouyetext5.setText(mContext.getResources().getString(R.string.zan)+" 赞(0)");	
			}
		}else {
			if (list.get(position).getDongtaizan()!=null) 
			{
				viewHolder.shouyetext5.setText(mContext.getResources().getString(R.string.zanhou)+" 赞("+list.get(position).getDongtaizan()+")");	
			}else{
				viewHolder.shouyetext5.setText(mContext.getResources().getString(R.string.zanhou)+" 赞(0)");	
			}
		}
		if (list.get(position).getDongtaireply()!=null) 
		{
			viewHolder.shouyetext6.setText(mContext.getResources().getString(R.string.pinglun)+" 评论("+list.get(position).getDongtaireply()+")");		
		}else 
		{		
	    	viewHolder.shouyetext6.setText(mContext.getResources().getString(R.string.pinglun)+" 评论(0)");
		}
		// INVISIBLE keeps the action's layout space on other users' posts.
		if (USERID.equals(list.get(position).getDongtaiuserid())) {
			viewHolder.shouyetext7.setVisibility(View.VISIBLE);
		}else {
			viewHolder.shouyetext7.setVisibility(View.INVISIBLE);
		}
		
	    viewHolder.shouyetext5.setOnClickListener(new View.OnClickListener()
	    {	    	
			@Override
			public void onClick(View arg0)
			{
			
				TextView a = (TextView) arg0;	//强制转换
				String b = a.getText().toString();	//获得内容值
			
				
				HashMap<String, String> pinglun=new HashMap<String, String>();
				// Listeners are replaced on every bind, so the captured position always matches
				// the row currently shown.
				pinglun.put("position", String.valueOf(position));
				pinglun.put("tweetid", list.get(position).getDongtaiid());
				//根据 点击的状态  改变存储的状态
				if(!isChecked.get(position)){
					isChecked.put(position, true);
					pinglun.put("ischecked", "0");
				}else{
					if(isChecked.get(position)){
						//如果为true 改成false
						isChecked.put(position, false);
						pinglun.put("ischecked", "1");
					}
				}
				// Message what is 3, with position, tweetid and ischecked.
				handler.sendMessage(handler.obtainMessage(3,pinglun));	
			
			
			}
	    	
	    });
	    viewHolder.shouyetext6.setOnClickListener(new View.OnClickListener() 
	    {
			
			@Override
			public void onClick(View arg0)
			{
				TextView a = (TextView) arg0;	//强制转换
				String b = a.getText().toString();	//获得内容值
				
				HashMap<String, String> pinglun=new HashMap<String, String>();
				pinglun.put("position", String.valueOf(position));
				pinglun.put("tweetid", list.get(position).getDongtaiid());
					// Message what is 4, with position and tweetid; the comment button changes no
					// local state.
					handler.sendMessage(handler.obtainMessage(4,pinglun));	
			}
		});
	    viewHolder.shouyetext7.setOnClickListener(new View.OnClickListener() 
	    {
			
			@Override
			public void onClick(View arg0)
			{
				
				HashMap<String, String> pinglun=new HashMap<String, String>();
				pinglun.put("position", String.valueOf(position));
				pinglun.put("tweetid", list.get(position).getDongtaiid());
					// Message what is 5, with position and tweetid; the button is visible only on
					// the current user's posts.
					handler.sendMessage(handler.obtainMessage(5,pinglun));	
			}
		});
		return v;
	}

	class holder
	{
		CircularImage cover_user_photo;
		TextView shouyetext1; 
		TextView shouyetext2;
		TextView shouyetext3;
		TextView shouyetext4;
		TextView shouyetext5;
		TextView shouyetext6;
		TextView shouyetext7;
		LinearLayout imgs01;
		LinearLayout imgs02;
		View xian;
		LinearLayout bianjikuang;
		MyGridView GridView1;
		MyGridView GridView2;
	}
	/**
	 * Uses the same formatting as DongTaiInfoAdapter.getDate: epoch milliseconds to year-month-day
	 * hour:minute, with only hour and minute padded.
	 */
	private String getDate(String time) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(Long.valueOf(time));
		String mYear = String.valueOf(c.get(Calendar.YEAR)); // 获取年份
		String mMonth = String.valueOf(c.get(Calendar.MONTH)+1);// 获取月份
		String mDay = String.valueOf(c.get(Calendar.DAY_OF_MONTH));
		String mHour = "";
		if (c.get(Calendar.HOUR_OF_DAY) < 10) {// 获取小时
			mHour = String.valueOf("0" + c.get(Calendar.HOUR_OF_DAY));
		} else {
			mHour = String.valueOf(c.get(Calendar.HOUR_OF_DAY));
		}
		String mMinuts = "";
		if (c.get(Calendar.MINUTE) < 10) {// 获取分钟
			mMinuts = String.valueOf("0" + c.get(Calendar.MINUTE));
		} else {
			mMinuts = String.valueOf(c.get(Calendar.MINUTE));
		}
		StringBuffer sbBuffer = new StringBuffer();
		sbBuffer.append(mYear + "-" + mMonth + "-" + mDay + " " + mHour + ":"
				+ mMinuts);
		return sbBuffer.toString();
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		// A null observer is skipped instead of being passed to the superclass.
		if (observer != null) {
			super.unregisterDataSetObserver(observer);
		}
	}
	
	public void load(List<DongtaiData> mList) 
	{
	
	   // list is the adapter's own list, shared with the constructor's caller; if mList is that
	   // same object, clearing first leaves nothing to copy.
	   list.clear();
	   for (int i = 0; i < mList.size(); i++) 
	   {
		   list.add(mList.get(i));
	   } 
	   // Rebuilds the like states for the new contents and drops the cached row views, so every
	   // position is built again from the new data.
	   lmap.clear();
	   init();                          
	   notifyDataSetChanged();
	}
	public void refresh(List<DongtaiData> mList) 
	{
	   // New like states start at the current map size, which equals the list size when the keys
	   // run without gaps, e.g. 10 items plus 5 new ones give keys 10 to 14.
	   int id=isChecked.size();
	   for (int i = 0; i < mList.size(); i++) 
	   {
		    if("0".equals(mList.get(i).getIszan())){
				isChecked.put(id+i, false);
			}else {
				isChecked.put(id+i, true);
			}
		   list.add(mList.get(i));
	   } 
	   // lmap is not emptied, so rows already built stay cached and only the new positions are
	   // inflated.
	   notifyDataSetChanged();
	
	}
	  private void LoadImage(CircularImage img, String path)
	    {
	        // Starts a new asynchronous load into the given view on every call.
	        AsyncTaskImageLoad1 async=new AsyncTaskImageLoad1(img);
	        async.execute(path);
	    }
	
}
