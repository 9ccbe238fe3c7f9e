/*
 * Binds a list of posts to rows that show an avatar, nickname, time, text, an image grid,
 * forwarded content, like and comment counts and, on the viewer's own posts, a delete control.
 * Each position gets one row view, built once and cached in lmap until refresh clears it. Like
 * state per position lives in the static isChecked map, which init rebuilds from each post's iszan
 * flag. Taps on like, comment and delete do no work here: they send the handler a message with
 * what 4, 5 or 6 and a map holding the position and tweetid. Taps on grid images open
 * PhotoViewActivity with that grid's URLs.
 */
package com.solmeza.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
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

/**
 * 个人详细信息
 *
 */
public class UserDataAdapter extends BaseAdapter{
	private Context mContext;
	private List<DongtaiData> list;
	private int width;
	/**
	 * Compared with each post's user id to decide whether the delete control shows.
	 */
	private String USERID;
	/**
	 * Static, so every instance shares it; init replaces it with a new map keyed by list position,
	 * where true means liked.
	 */
	public static Map<Integer, Boolean> isChecked = new HashMap<Integer, Boolean>();
	/**
	 * Holder of the row currently being bound, reassigned on every getView call; the click
	 * listeners read position and list, not this field.
	 */
	private holder h;
	/**
	 * Maps a list position to its row view, so a position keeps the same view across getView
	 * calls.
	 */
	private HashMap<Integer, View> lmap = new HashMap<Integer, View>();
	/**
	 * Receives every like, comment and delete message built by the row listeners.
	 */
	private Handler handler;
	
	/**
	 * A null list becomes an empty one, so getCount returns 0 and init builds an empty like map;
	 * init must run after list is set.
	 */
	public UserDataAdapter(Context context,List<DongtaiData> list,int width,String USERID,Handler handler){
		this.mContext = context;
		if(list!=null){
			this.list = list;
		}else{
			this.list = new ArrayList<DongtaiData>();
		}
		this.width = width;
		this.USERID = USERID;
		this.handler = handler;
		init();
	}
	
	/**
	 * A post counts as unliked only when iszan is exactly "0"; any other value, including null,
	 * marks it liked.
	 */
	private void init() {
		isChecked = new HashMap<Integer, Boolean>();
		for (int i = 0; i < list.size(); i++) {
			if("0".equals(list.get(i).getIszan())){
				isChecked.put(i, false);
			}else{
				isChecked.put(i, true);
			}
		}
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the post, so a caller needing the post must index the list
		// itself.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view;
		// The icon font is loaded from assets on every getView call and is applied to the like and
		// comment labels, whose text starts with glyph strings.
		Typeface iconfont = Typeface.createFromAsset(mContext.getAssets(), "iconfont/iconfont.ttf");
		// Row views are cached per position in lmap and convertView is ignored, so each position
		// keeps its own view and holder until refresh drops them.
		if(lmap.get(position)==null){
			view = LayoutInflater.from(mContext).inflate(R.layout.simple_list_item_3, null);
			h = new holder();
			h.cover_user_photo = (CircularImage)view.findViewById(R.id.cover_user_photo);
			h.shouyetext1 = (TextView)view.findViewById(R.id.shouyetext1);
			h.shouyetext2 = (TextView)view.findViewById(R.id.shouyetext2);
			h.shouyetext3 = (TextView)view.findViewById(R.id.shouyetext3);
			h.shouyetext4 = (TextView)view.findViewById(R.id.shouyetext4);
			h.shouyetext5 = (TextView)view.findViewById(R.id.shouyetext5);
			h.shouyetext6 = (TextView)view.findViewById(R.id.shouyetext6);
			h.shouyetext7 = (TextView)view.findViewById(R.id.shouyetext7);
			h.imgs01 = (LinearLayout)view.findViewById(R.id.imgs01);
			h.imgs02 = (LinearLayout)view.findViewById(R.id.imgs02);
			h.bianjikuang = (LinearLayout)view.findViewById(R.id.bianjikuang);
			h.GridView1 = (MyGridView)view.findViewById(R.id.GridView1);
			h.GridView2 = (MyGridView)view.findViewById(R.id.GridView2);
			lmap.put(position, view);
			view.setTag(h);
		}else{
			view = lmap.get(position);
			h = (holder) view.getTag();
		}
		
		// 头像
		h.cover_user_photo.setImageResource(R.drawable.defaultpic);
		ViewGroup.LayoutParams layoutParams = h.cover_user_photo.getLayoutParams();
		// Sizes the avatar against a 480 px reference width: with width 720 the factor is 1.5,
		// giving a 90 by 90 px avatar.
		layoutParams.width = (int) (60.0F * (width / 480.0F));layoutParams.height = (int) (60.0F * (width / 480.0F));
		h.cover_user_photo.setLayoutParams(layoutParams);
		LoadImage(h.cover_user_photo,list.get(position).getDongtaiphoto());
		
		// 昵称
		if(list.get(position).getDongtainame()!=null&&!"null".equals(list.get(position).getDongtainame())){
			h.shouyetext1.setText(list.get(position).getDongtainame());
		}else{
			h.shouyetext1.setText("小区网友");
		}
		// 时间
		if(list.get(position).getDongtaitime()!=null&&!"null".equals(list.get(position).getDongtaitime())){
			// Appending "000" turns a seconds timestamp into the milliseconds string that getDate
			// parses with Long.valueOf.
			h.shouyetext2.setText(getDate(list.get(position).getDongtaitime()+"000"));
		}else{
			h.shouyetext2.setText("未知");
		}
		// 文本
		if(list.get(position).getDongtaitext()!=null){
			h.shouyetext3.setText(list.get(position).getDongtaitext());
		}else{
			// Visibility is only ever set to GONE here, never restored, which is harmless only
			// because refresh drops the cached rows whenever the posts change.
			h.shouyetext3.setVisibility(View.GONE);
		}
		// 九宫格图片
		if(list.get(position).getDongtaiimgs()!=null&&list.get(position).getDongtaiimgs().size()>0){
			PictureAdapter p = new PictureAdapter(mContext,list.get(position).getDongtaiimgs(),width);
			h.GridView1.setAdapter(p);
			h.GridView1.setSelector(new ColorDrawable(0));
		}else{
			h.imgs01.setVisibility(View.GONE);
		}
		// The list is read when the tap happens; the bundle carries "length", the tapped index as
		// "position", and "url0" up to "url" plus length minus one.
		h.GridView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int i,long id) {
				Intent intent = new Intent(mContext,PhotoViewActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("length", list.get(position).getDongtaiimgs().size());
				bundle.putInt("position", i);
				for (int j = 0; j < list.get(position).getDongtaiimgs().size(); j++) {
					bundle.putString("url"+j, list.get(position).getDongtaiimgs().get(j));
				}
				intent.putExtras(bundle);
				mContext.startActivity(intent);
			}
		});
		// 转发
		if(list.get(position).getZhuanfaname()!=null){
			String strAll = list.get(position).getZhuanfaname()+"："+list.get(position).getZhuanfatext();
			SpannableStringBuilder style = new SpannableStringBuilder(strAll);
			ForegroundColorSpan nameSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.appcolor));
			ForegroundColorSpan graySpan = new ForegroundColorSpan(Color.GRAY);
			// For "A：hi" the colon is at index 1, so the name color covers 0 to 2, colon included,
			// and gray covers 2 to 4.
			style.setSpan(nameSpan, 0, strAll.indexOf("：") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);    // 根据文字设置相应颜色
			style.setSpan(graySpan, strAll.indexOf("：") + 1, strAll.length(),Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			h.shouyetext4.setText(style);
			if(list.get(position).getZhuanfaimgs()!=null&&list.get(position).getZhuanfaimgs().size()>0){
				PictureAdapter p = new PictureAdapter(mContext,list.get(position).getZhuanfaimgs(),width);
				h.GridView2.setAdapter(p);
				h.GridView2.setSelector(new ColorDrawable(0));
			}else{
				h.imgs02.setVisibility(View.GONE);
			}
		}else if(list.get(position).getZhuanfatext()!=null){
			h.shouyetext4.setText(list.get(position).getZhuanfatext());
	    	h.shouyetext4.setTextColor(Color.GRAY);
			if(list.get(position).getZhuanfaimgs()!=null&&list.get(position).getZhuanfaimgs().size()>0){
				PictureAdapter p = new PictureAdapter(mContext,list.get(position).getZhuanfaimgs(),width);
				h.GridView2.setAdapter(p);
				h.GridView2.setSelector(new ColorDrawable(0));
			}else{
				h.imgs02.setVisibility(View.GONE);
			}
		}else{
			h.bianjikuang.setVisibility(View.GONE);
		}
		// Works like the first grid's listener but sends the forwarded post's images.
		h.GridView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int i,long id) {
				Intent intent = new Intent(mContext,PhotoViewActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("length", list.get(position).getZhuanfaimgs().size());
				bundle.putInt("position", i);
				for (int j = 0; j < list.get(position).getZhuanfaimgs().size(); j++) {
					bundle.putString("url"+j, list.get(position).getZhuanfaimgs().get(j));
				}
				intent.putExtras(bundle);
				mContext.startActivity(intent);
			}
		});
		h.shouyetext5.setTypeface(iconfont);
		h.shouyetext6.setTypeface(iconfont);
		// 赞
		if("0".equals(list.get(position).getIszan())){
			if(list.get(position).getDongtaizan()!=null){
				h.shouyetext5.setText(mContext.getResources().getString(R.string.zan)+" 赞("+list.get(position).getDongtaizan()+")");
			}else{
				h.shouyetext5.setText(mContext.getResources().getString(R.string.zan)+" 赞(0)");
			}
		}else{
			if(list.get(position).getDongtaizan()!=null){
				h.shouyetext5.setText(mContext.getResources().getString(R.string.zanhou)+" 赞("+list.get(position).getDongtaizan()+")");
			}else{
				h.shouyetext5.setText(mContext.getResources().getString(R.string.zanhou)+" 赞(0)");
			}
		}
		// 评论
		if(list.get(position).getDongtaireply()!=null){
			h.shouyetext6.setText(mContext.getResources().getString(R.string.pinglun)+" 评论("+list.get(position).getDongtaireply()+")");
		}else{
			h.shouyetext6.setText(mContext.getResources().getString(R.string.pinglun)+" 评论(0)");
		}
		// 删除
		if(USERID.equals(list.get(position).getDongtaiuserid())){
			// INVISIBLE, unlike GONE, keeps the control's space so rows line up whether or not the
			// post is the viewer's.
			h.shouyetext7.setVisibility(View.VISIBLE);
		}else{
			h.shouyetext7.setVisibility(View.INVISIBLE);
		}

		// Toggles the position's flag in isChecked and sends what 4; "ischecked" holds the state
		// before the tap, "0" if it was unliked and "1" if it was liked.
		h.shouyetext5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TextView zan = (TextView) v;
				zan.getText().toString();
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("position", String.valueOf(position));
				map.put("tweetid",list.get(position).getDongtaiid());
				if(!isChecked.get(position)){
					isChecked.put(position,true);
					map.put("ischecked","0");
				}else{
					if(isChecked.get(position)){
						isChecked.put(position,false);
						map.put("ischecked","1");
					}
				}
				handler.sendMessage(handler.obtainMessage(4, map));
			}
		});
		
		h.shouyetext6.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TextView pinglun = (TextView) v;
				pinglun.getText().toString();
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("position", String.valueOf(position));
				map.put("tweetid",list.get(position).getDongtaiid());
				// Comment taps send what 4's position and tweetid keys under what 5.
				handler.sendMessage(handler.obtainMessage(5, map));
			}
		});
		
		h.shouyetext7.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("position", String.valueOf(position));
				map.put("tweetid",list.get(position).getDongtaiid());
				// Delete taps send the same keys under what 6; removing the post is left to the
				// handler.
				handler.sendMessage(handler.obtainMessage(6, map));
			}
		});
		
		return view;
	}
	
	// 日期转换
	private String getDate(String s){
		// Formats as year-month-day hour:minute, where month and day are unpadded and hour and
		// minute are zero-padded; MONTH is zero-based, hence the +1, and hour 9 with minute 5
		// gives "09:05".
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(Long.valueOf(s));
		String year = String.valueOf(calendar.get(Calendar.YEAR));
		String month = String.valueOf(calendar.get(Calendar.MONTH) + 1);
		String date = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
		String hour;
		if (calendar.get(Calendar.HOUR_OF_DAY) < 10) {
			hour = String.valueOf("0" + calendar.get(Calendar.HOUR_OF_DAY));
		} else {
			hour = String.valueOf(calendar.get(Calendar.HOUR_OF_DAY));
		}
		String minute;
		if (calendar.get(Calendar.MINUTE) < 10) {
			minute = String.valueOf("0" + calendar.get(Calendar.MINUTE));
		} else {
			minute = String.valueOf(calendar.get(Calendar.MINUTE));
		}
		StringBuffer dateBuffer=new StringBuffer();
		dateBuffer.append(year +"-"
                + month + "-"
                + date+" "+hour+":"+minute 
                );
		return dateBuffer.toString();
	}
	
	/**圆形加载头像*/
	private void LoadImage(final CircularImage img ,final String path){
		// The avatar call resolves to this overload because its argument is declared
		// CircularImage; the image arrives asynchronously.
		AsyncTaskImageLoad1 ATIL = new AsyncTaskImageLoad1(img);
		ATIL.execute(path);
	}
	
	/** 加载图片  */
	private void LoadImage(final ImageView img ,final String path){
		AsyncTaskImageLoad ATIL = new AsyncTaskImageLoad(img);
		ATIL.execute(path);
	}
	
	/**
	 * A position may now hold another post, so the cached rows are dropped and init() sets every
	 * like flag again from the new list.
	 */
	public void refresh(List<DongtaiData> list){
		lmap.clear();
		this.list = list;
		init();
		// With lmap empty, every visible row is inflated and bound again from the new list.
		notifyDataSetChanged();
	}
	
	/**
	 * One per cached row, stored as the row view's tag and read back from it when the row is
	 * reused.
	 */
	class holder {
		CircularImage cover_user_photo;
		TextView shouyetext1;
		TextView shouyetext2;
		TextView shouyetext3;
		TextView shouyetext4;
		TextView shouyetext5;
		TextView shouyetext6;
		TextView shouyetext7;
		LinearLayout imgs01;
		MyGridView GridView1;
		View xian;
		LinearLayout imgs02;
		LinearLayout bianjikuang;
		MyGridView GridView2;
    }
}
