/*
 * Lists neighbors, one row per LinjuData, reading every field from the item's getMap(). Each row
 * is built once per position and kept in lmap: a round photo with a placeholder and async load,
 * nickname, age, a sex glyph whose color also tints the age, "create_time" formatted by getDate, a
 * signature and a chat glyph. Tapping the chat glyph opens ChattingActivity with the item's
 * "userid", "nickname", "photo" and "relation". The list is held by reference, not copied, and
 * refresh swaps it and empties lmap so rows are rebuilt.
 */
package com.solmeza.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.zhlc.R;
import com.solmeza.data.LinjuData;
import com.solmeza.shequInterface.ChattingActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class LinjuAdapter extends BaseAdapter{
	HashMap<Integer, View> lmap = new HashMap<Integer, View>(); 
	
	private Context mContext;	
	private List<LinjuData> list=null;
	private holder viewHolder;
	private int width;

	public LinjuAdapter(Context context, List<LinjuData> mList,int width){
		mContext = context;
		// A null list becomes an empty one, so getCount returns 0; a non-null list is kept by
		// reference, so items the caller adds later count at once, but cached rows stay as first
		// built until refresh.
		if(mList!=null){
			list=mList;
		}else{
			list=new ArrayList<LinjuData>();
		}

		this.width=width;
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
		
		Typeface iconfont=Typeface.createFromAsset(mContext.getAssets(),"iconfont/iconfont.ttf");; 
		
		View v=null; 
		// Positions already in lmap skip all binding below and return the stored view.
		if(lmap.get(position)==null){ 
			v = LayoutInflater.from(mContext).inflate(R.layout.simple_list_item_9, null); 
			viewHolder= new holder();
			
			viewHolder.cover_user_photo=(CircularImage)v.findViewById(R.id.cover_user_photo);
			
			viewHolder.linjutext1=(TextView)v.findViewById(R.id.linjutext1);
			viewHolder.linjutext2=(TextView)v.findViewById(R.id.linjutext2);
			viewHolder.linjutext3=(TextView)v.findViewById(R.id.linjutext3);
			viewHolder.linjutext4=(TextView)v.findViewById(R.id.linjutext4);
			viewHolder.linjutext5=(TextView)v.findViewById(R.id.linjutext5);
			viewHolder.linjutext6=(TextView)v.findViewById(R.id.linjutext6);
			
			// The placeholder is set before LoadImage starts the load.
			viewHolder.cover_user_photo.setImageResource(R.drawable.defaultpic);
			
			
			ViewGroup.LayoutParams para1; 
			 para1 = viewHolder.cover_user_photo.getLayoutParams();  
			 // Square photo from a 480-wide reference: width 720 gives 720/480*60 = 90 px per
			 // side.
			 para1.width=(int)(width/480f*60);  
			 para1.height=(int)(width/480f*60);   
			 

			 viewHolder.cover_user_photo.setLayoutParams(para1); 
			 
			 LoadImage(viewHolder.cover_user_photo,list.get(position).getMap().get("photo"));
		
			 // contains("null") treats any value holding that text as missing, so a nickname such
			 // as "nullity" also shows "未知"; age below uses the same test.
			 if(list.get(position).getMap().get("nickname")!=null&&!(list.get(position).getMap().get("nickname")).contains("null")){
				 viewHolder.linjutext1.setText(list.get(position).getMap().get("nickname"));
			 }else{
				 viewHolder.linjutext1.setText("未知");
			 }
			 
			 viewHolder.linjutext2.setTypeface(iconfont);
			 
			 if(list.get(position).getMap().get("age")!=null&&!(list.get(position).getMap().get("age")).contains("null")){
				 viewHolder.linjutext3.setText(list.get(position).getMap().get("age"));
			 }else{
				 viewHolder.linjutext3.setText("未知");
			 }
				
								 
			 // "1" shows nan and "2" shows nv, each with its own color also applied to the age;
			 // any other value, null included, shows nan with #757575. Comparing from the literal
			 // keeps a null "sex" from throwing.
			 if("1".equals(list.get(position).getMap().get("sex"))){	
				 viewHolder.linjutext2.setText(R.string.nan);
				 viewHolder.linjutext2.setTextColor(Color.parseColor("#5cacee"));
				 viewHolder.linjutext3.setTextColor(Color.parseColor("#5cacee"));			
			 }
			 else if("2".equals(list.get(position).getMap().get("sex"))){
				 viewHolder.linjutext2.setText(R.string.nv);
				 viewHolder.linjutext2.setTextColor(Color.parseColor("#FF83FA"));
				 viewHolder.linjutext3.setTextColor(Color.parseColor("#FF83FA")); 
			 }
			 else{
				 viewHolder.linjutext2.setText(R.string.nan);
				 viewHolder.linjutext2.setTextColor(Color.parseColor("#757575"));
				 viewHolder.linjutext3.setTextColor(Color.parseColor("#757575"));
			 }
			 
			 // A value that passes this test but is not a whole number makes Long.valueOf in
			 // getDate throw NumberFormatException, which is not caught.
			 if(list.get(position).getMap().get("create_time")!=null&&!(list.get(position).getMap().get("create_time")).contains("null")){
				 // create_time is in seconds; getDate expects milliseconds
				 viewHolder.linjutext4.setText(getDate(list.get(position).getMap().get("create_time")+"000")); 
			 }else{
				 viewHolder.linjutext4.setText("未知");
			 }
			
			 if(list.get(position).getMap().get("signature")!=null&&!(list.get(position).getMap().get("signature")).contains("null")){
				 viewHolder.linjutext5.setText(list.get(position).getMap().get("signature"));
			 }else{
				 // INVISIBLE keeps the signature's space in the layout, unlike GONE.
				 viewHolder.linjutext5.setVisibility(View.INVISIBLE);
			 }
			 
			 viewHolder.linjutext6.setTypeface(iconfont);
							 
			 // The item is taken when the row is built, so the click matches the row as shown.
			 final LinjuData item = list.get(position);
			 viewHolder.linjutext6.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						Intent intent=new Intent(mContext,ChattingActivity.class);
						Bundle bundle=new Bundle();
						
						bundle.putString("userid", item.getMap().get("userid"));
						bundle.putString("nickname", item.getMap().get("nickname"));
						bundle.putString("photo", item.getMap().get("photo"));
						bundle.putString("relation", item.getMap().get("relation"));
						intent.putExtras(bundle);
						
						mContext.startActivity(intent);
						
					}
					
				});
					 	
			// Cached and tagged only after all binding, so the listener set above belongs to the
			// stored view.
			lmap.put(position, v); 
			v.setTag(viewHolder); 
		}else{ 
			v = lmap.get(position); 
			viewHolder=(holder)v.getTag(); 
		} 	
		

		 
		 return v;



	}
	
	/**
	 * Turns epoch milliseconds into local-time text shaped year-month-day hour:minute, with month
	 * and day unpadded and hour and minute padded to two digits; for example month 3, day 7 at
	 * 9:05 gives "...-3-7 09:05". The string must parse as a long.
	 */
	private String getDate(String date) {  
		Calendar calendar=Calendar.getInstance();
		calendar.setTimeInMillis(Long.valueOf(date));
		
		String year=String.valueOf(calendar.get(Calendar.YEAR));
		// Calendar.MONTH counts from 0, so 1 is added.
		String month=String.valueOf(calendar.get(Calendar.MONTH)+1);
        String day=String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
        
        String hour;
        // Values below 10 get a leading "0"; minutes are padded the same way below.
        if(calendar.get(Calendar.HOUR_OF_DAY)<10){
        	hour=String.valueOf("0"+calendar.get(Calendar.HOUR_OF_DAY));
        }else{
        	hour=String.valueOf(calendar.get(Calendar.HOUR_OF_DAY));
        }
        
        String mins;
        if(calendar.get(Calendar.MINUTE)<10){
        	mins=String.valueOf("0"+calendar.get(Calendar.MINUTE));
        }
        else{
        	mins=String.valueOf(calendar.get(Calendar.MINUTE));
        }
        
        StringBuffer sbBuffer = new StringBuffer();  
        
        sbBuffer.append(year+"-"+month+"-"+day+" "+hour+":"+mins);   
       return sbBuffer.toString();  
    }
	
	/**
	 * Swaps in a new list by reference and redraws. The rows cached in lmap are dropped, so every
	 * position is rebuilt from the new data. A null list would make getCount throw.
	 */
	public void refresh(List<LinjuData> mList) {
		  this.list= mList;
		  lmap.clear();
		  notifyDataSetChanged();
		 }
	
	/**
	 * Starts an AsyncTaskImageLoad1 for the CircularImage, passing the path as its single
	 * parameter.
	 */
	private void LoadImage(CircularImage img,String path) {
		AsyncTaskImageLoad1 async = new AsyncTaskImageLoad1(img); 
        async.execute(new String[] {
         path 
        }); 
	}
		
	
	static class holder{
		CircularImage cover_user_photo;
		TextView linjutext1;
		TextView linjutext2;
		TextView linjutext3;
		TextView linjutext4;
		TextView linjutext5;
		TextView linjutext6;
	}
	
}
