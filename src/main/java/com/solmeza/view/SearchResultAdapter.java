/*
 * Lists nearby users from maps of strings, each row showing a scaled photo, nickname, a sex glyph,
 * age, a formatted creation time and a signature. Each row also has a view that opens
 * ChattingActivity for that user. Rows are built once per position and kept in lmap, so the
 * convertView argument is not used and a row keeps its first contents. getDate turns a creation
 * time in seconds into a year-month-day hour:minute string.
 */
package com.solmeza.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.zhlc.R;
import com.solmeza.shequInterface.ChattingActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * 搜索附近邻居列表 adapter1
 *
 */
@SuppressLint({ "ViewHolder", "SimpleDateFormat" }) 
public class SearchResultAdapter extends BaseAdapter{
	// Position-to-row cache; nothing in this class removes entries, so it grows with each distinct
	// position displayed.
	HashMap<Integer, View> lmap = new HashMap<Integer, View> ();
	private Context mContext;
	private holder h;
	private ArrayList<HashMap<String, String>> list;
	private int width;
	
	public SearchResultAdapter(Context mContext, ArrayList<HashMap<String, String>> listData, int width){
		this.mContext = mContext;
		// The caller's list is kept by reference, not copied; null becomes an empty list, so
		// getCount returns 0.
		if(listData!=null)
		list = listData;
		else
		list = new ArrayList<HashMap<String,String>>();
		this.width=width;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return arg0;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View v, ViewGroup arg2) {
	// The font is loaded from assets on every call and applied to the sex and chat views below.
	Typeface iconfont = Typeface.createFromAsset(mContext.getAssets(),"iconfont/iconfont.ttf");
		if(lmap.get(position)==null){
			v=LayoutInflater.from(mContext).inflate(R.layout.simple_list_item_9, null);
			h = new holder();
			h.cover_user_photo=(CircularImage)v.findViewById(R.id.cover_user_photo);
			h.linjutext1=(TextView)v.findViewById(R.id.linjutext1);
			h.linjutext2=(TextView)v.findViewById(R.id.linjutext2);
			h.linjutext3=(TextView)v.findViewById(R.id.linjutext3);
			h.linjutext4=(TextView)v.findViewById(R.id.linjutext4);
			h.linjutext5=(TextView)v.findViewById(R.id.linjutext5);
			h.linjutext6=(TextView)v.findViewById(R.id.linjutext6);
			//控制头像大小
			h.cover_user_photo.setImageResource(R.drawable.defaultpic);
			// The photo side is 50 scaled by width/480: width 720 gives 50*1.5=75 pixels for both
			// width and height.
			android.view.ViewGroup.LayoutParams linearParams =h.cover_user_photo.getLayoutParams(); 
			//控制控件的宽
			linearParams.width=(int)(50*((float)width/480));
			//控制控件的高
			linearParams.height=(int)(50*((float)width/480));
			h.cover_user_photo.setLayoutParams(linearParams);
			
			LoadImage(h.cover_user_photo, list.get(position).get("photo"));
			h.linjutext1.setText(list.get(position).get("nickname"));
			// Only the exact string "2" picks R.string.nv; any other value, including a missing
			// sex key, picks R.string.nan.
			if("2".equals(list.get(position).get("sex"))){
				h.linjutext2.setText(R.string.nv);
			}
			else{
				h.linjutext2.setText(R.string.nan);
			}
			h.linjutext2.setTypeface(iconfont);
			h.linjutext3.setText(list.get(position).get("age"));
			// Both a missing value and the literal string "null" show 未知. Otherwise "000" is
			// appended to turn seconds into milliseconds, so "1500" becomes "1500000".
			if(list.get(position).get("create_time")!=null
					&&!"null".equals(list.get(position).get("create_time"))){
				h.linjutext4.setText(getDate(list.get(position).get("create_time")+"000"));
				
			}else{
				h.linjutext4.setText("未知");
			}
			h.linjutext5.setText(list.get(position).get("signature"));
			h.linjutext6.setTypeface(iconfont);
			// position is final, so the listener reads that row's map from the shared list at
			// click time and passes userid, nickname, photo and relation to ChattingActivity as
			// Bundle extras.
			h.linjutext6.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent mIntent=new Intent(mContext,ChattingActivity.class);
					Bundle mBundle=new Bundle();
					mBundle.putString("userid", list.get(position).get("userid"));
					mBundle.putString("nickname", list.get(position).get("nickname"));
					mBundle.putString("photo", list.get(position).get("photo"));
					mBundle.putString("relation", list.get(position).get("relation"));
					mIntent.putExtras(mBundle);
					mContext.startActivity(mIntent);
				}
			});
			lmap.put(position, v);
			v.setTag(h);
		}else{
			v=lmap.get(position);
			h = (holder) v.getTag();
		}
		return v;
	}
	// Long.valueOf throws NumberFormatException on non-digit input. Month and day are not
	// zero-padded, while hour and minute are, so 7:05 on day 3 of the first month prints as
	// year-1-3 07:05, in the device's default time zone.
	private String getDate(String time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(Long.valueOf(time));
        String year = String.valueOf(c.get(Calendar.YEAR));
        String month = String.valueOf(c.get(Calendar.MONTH) + 1);// 月份从0开始
        String day = String.valueOf(c.get(Calendar.DAY_OF_MONTH));
        String hour;
        if(c.get(Calendar.HOUR_OF_DAY)<10){
      	  hour=String.valueOf("0"+c.get(Calendar. HOUR_OF_DAY));
        }
        else{
      	  hour=String.valueOf(c.get(Calendar. HOUR_OF_DAY));
        }
        String mins;
        if(c.get(Calendar.MINUTE)<10){
      	  mins=String.valueOf("0"+c.get(Calendar.MINUTE));
        }
        else{
      	  mins=String.valueOf(c.get(Calendar.MINUTE));
        }

        StringBuffer sbBuffer = new StringBuffer();
        sbBuffer.append(String.valueOf(year) + "-" + month + "-" + day +" "+hour+":"+mins);
        return sbBuffer.toString();
    }
	private void LoadImage(CircularImage img, String path) {
		AsyncTaskImageLoad1 imageLoad = new AsyncTaskImageLoad1(img);
		imageLoad.execute(path);
	}
	static class holder{
		CircularImage cover_user_photo;
		TextView linjutext1,linjutext2,linjutext3,linjutext4,linjutext5,linjutext6;
	}
}
