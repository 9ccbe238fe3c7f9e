/*
 * Binds a list of DongtaiData posts into list rows, each showing an avatar, a name, a formatted
 * time, the post text, an optional image grid, an optional forwarded block with its own grid, and
 * like, comment and delete controls. Each position's row is inflated once and cached in lmap, then
 * bound again on every getView call. refresh swaps the list, clears that cache and rebuilds the
 * like state. Like state lives in the static isChecked map, keyed by position, seeded by init from
 * each item's iszan value and flipped by the like control. The like, comment and delete controls
 * report clicks to the supplied Handler as messages 9, 10 and 5, each carrying the position and
 * tweet id. Image taps start PhotoViewActivity with the image URLs packed into a Bundle.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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

public class PersonalDongtaiAdapter extends BaseAdapter{
	/**
	 * Holder of the row most recently bound; getView overwrites it on each call, so click
	 * listeners capture position rather than h.
	 */
	private holder h;
	private Context mContext;
	private List<DongtaiData> list;
	private int width;
	private String USERID;
	
	private Handler handler;
	/**
	 * Static, so it is shared by every instance of this adapter; init replaces the whole map
	 * instead of clearing it.
	 */
	public static Map<Integer, Boolean> isChecked = new HashMap<Integer, Boolean>();
    /**
     * Maps position to its inflated row; the row's holder is stored as the view's tag.
     */
    private HashMap<Integer, View> lmap = new HashMap<Integer, View>();


	/**
	 * A null listdata becomes an empty list, so getCount returns 0. init must run after list is
	 * set because it reads every item.
	 */
	public PersonalDongtaiAdapter(Context context,List<DongtaiData> listdata,int width,String USERID,Handler handler)
	{
		this.mContext = context;
		if(listdata!= null){
		this.list = listdata;
		}else{
		this.list=new ArrayList<DongtaiData>();	
		}
		this.width=width;
		this.USERID=USERID;
		this.handler = handler;
		init();
	}
	
	  /**
	   * An iszan of "0" maps to false; any other value, including null, maps to true. For example,
	   * iszan values "0", "1", null give {0=false, 1=true, 2=true}.
	   */
	  private void init(){   
		  PersonalDongtaiAdapter.isChecked = new HashMap<Integer, Boolean>();  
	        for(int i=0;i<list.size();i++){
	        	if("0".equals(list.get(i).getIszan())){
	            PersonalDongtaiAdapter.isChecked.put(i, false);  
	        	}else{
	        	PersonalDongtaiAdapter.isChecked.put(i, true);  
	        	
	        	}
	        }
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
		View view2;
		//引入字体图标
		Typeface iconfont = Typeface.createFromAsset(mContext.getAssets() , "iconfont/iconfont.ttf");
		
		// Rows are cached per position in lmap, and convertView is ignored. Each position is
		// inflated once and then kept until refresh drops it, so a view and its holder are only
		// ever reused for the same item.
		if(lmap.get(position)==null)
		{
		view2 = LayoutInflater.from(mContext).inflate(R.layout.simple_list_item_3,null);
		h = new holder();

		h.cover_user_photo = (CircularImage) view2.findViewById(R.id.cover_user_photo);
		
		h.shouyetext1 = (TextView) view2.findViewById(R.id.shouyetext1);
		h.shouyetext2 = (TextView) view2.findViewById(R.id.shouyetext2);
		h.shouyetext3 = (TextView) view2.findViewById(R.id.shouyetext3);
		h.shouyetext4 = (TextView) view2.findViewById(R.id.shouyetext4);
		h.shouyetext5 = (TextView) view2.findViewById(R.id.shouyetext5);
		h.shouyetext6 = (TextView) view2.findViewById(R.id.shouyetext6);
		h.shouyetext7 = (TextView) view2.findViewById(R.id.shouyetext7);

		h.imgs01 = (LinearLayout) view2.findViewById(R.id.imgs01);
		h.imgs02 = (LinearLayout) view2.findViewById(R.id.imgs02);
		h.bianjikuang = (LinearLayout) view2.findViewById(R.id.bianjikuang);

		h.GridView1 = (MyGridView) view2.findViewById(R.id.GridView1);
		
		h.GridView2 = (MyGridView) view2.findViewById(R.id.GridView2);

		lmap.put(position, view2);
		view2.setTag(h);
		}else{
		view2 =lmap.get(position);
		h = (holder) view2.getTag();	
		}
		
		h.cover_user_photo.setImageResource(R.drawable.defaultpic);
		
		LayoutParams layoutParams = h.cover_user_photo.getLayoutParams(); 
		// Scales a 60-pixel avatar against a 480-pixel reference width: a width of 720 gives
		// (int)(60*1.5) = 90 pixels on each side.
		layoutParams.width = (int) (60*(width/480f));
		layoutParams.height = (int) (60*(width/480f));
		h.cover_user_photo.setLayoutParams(layoutParams);		
				
		// Because h.cover_user_photo is declared as CircularImage, this resolves to the overload
		// that uses AsyncTaskImageLoad1.
		LoadImage(h.cover_user_photo,list.get(position).getDongtaiphoto());
		// A null name and the literal text "null" are both treated as missing and replaced by the
		// fallback label.
		if(list.get(position).getDongtainame() != null&&!("null".equals(list.get(position).getDongtainame()))){

			h.shouyetext1.setText(list.get(position).getDongtainame());			
		}else{

			h.shouyetext1.setText("小区网友");			
		}
		if(list.get(position).getDongtaitime() != null&& !("null".equals(list.get(position).getDongtaitime()))){
		// The stored time is a count of seconds, and appending "000" turns it into milliseconds
		// text for getDate; for example, "1400000000" becomes "1400000000000".
		h.shouyetext2.setText(getDate(list.get(position).getDongtaitime()+"000"));
		}else{
		h.shouyetext2.setText("未知");	
		}
		if (list.get(position).getDongtaitext() != null) {
			h.shouyetext3.setText(list.get(position).getDongtaitext());

		} else {
			// The view is hidden here and never shown again in this method, which holds only
			// because a cached row always belongs to the same position until refresh drops it.
			h.shouyetext3.setVisibility(View.GONE);
		}
		if (list.get(position).getDongtaiimgs() != null&&list.get(position).getDongtaiimgs().size() > 0) {
			// The grid adapter is created only on the first bind of a cached row, so later binds
			// keep the first image list. refresh clears lmap, so new data gets a new row and a new
			// adapter.
			if(h.GridView1.getAdapter()==null){
			PictureAdapter pAdapter = new PictureAdapter(mContext,list.get(position).getDongtaiimgs(),width);
			h.GridView1.setAdapter(pAdapter);
			h.GridView1.setSelector(new ColorDrawable(Color.TRANSPARENT));

			}
		} else {
			h.imgs01.setVisibility(View.GONE);
		}
		// The viewer receives "length", the tapped "position" and keys url0 to urlN-1, all read
		// from getDongtaiimgs1 rather than from getDongtaiimgs, which feeds the grid.
		h.GridView1.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int imageIndex, long id) {
				Intent intent=new Intent(mContext,PhotoViewActivity.class);
				Bundle bundle=new Bundle();
				bundle.putInt("length", list.get(position).getDongtaiimgs1().size());
				bundle.putInt("position", imageIndex);
				for(int i=0;i<list.get(position).getDongtaiimgs1().size();i++){
					bundle.putString("url"+i, list.get(position).getDongtaiimgs1().get(i));
				}
				intent.putExtras(bundle);
				mContext.startActivity(intent);
				
			}
		});

		// With a forwarded name, the text up to and including the full-width colon gets the app
		// color and the rest is gray. For "A：hi", indexOf gives 1, so the colored span is 0 to 2
		// and the gray span is 2 to 4.
		if (list.get(position).getZhuanfaname()!= null) {

		String zhuanfa = list.get(position).getZhuanfaname()+"："+ list.get(position).getZhuanfatext();
	    SpannableStringBuilder builder = new SpannableStringBuilder(zhuanfa);
	     ForegroundColorSpan greenSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.appcolor));
	     ForegroundColorSpan graySpan = new ForegroundColorSpan(Color.GRAY);
	     builder.setSpan(greenSpan, 0, zhuanfa.indexOf("：")+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	     builder.setSpan(graySpan, zhuanfa.indexOf("：")+1,zhuanfa.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

		h.shouyetext4.setText(builder);

			if (list.get(position).getZhuanfaimgs() != null&&list.get(position).getZhuanfaimgs().size() > 0) {
				if(h.GridView2.getAdapter()==null){
				PictureAdapter pAdapter = new PictureAdapter(mContext,list.get(position).getZhuanfaimgs(),width);
				h.GridView2.setAdapter(pAdapter);
				h.GridView2.setSelector(new ColorDrawable(Color.TRANSPARENT));
				}
			} else {
				h.imgs02.setVisibility(View.GONE);
			}

		}else if(list.get(position).getZhuanfatext()!= null){
				h.shouyetext4.setText(list.get(position).getZhuanfatext());
				h.shouyetext4.setTextColor(Color.GRAY);
				
				if (list.get(position).getZhuanfaimgs() != null&&list.get(position).getZhuanfaimgs().size() > 0) {
					if(h.GridView2.getAdapter()==null){
					PictureAdapter pAdapter = new PictureAdapter(mContext,list.get(position).getZhuanfaimgs(),width);
					h.GridView2.setAdapter(pAdapter);
					h.GridView2.setSelector(new ColorDrawable(Color.TRANSPARENT));

					}
				} else {
					h.imgs02.setVisibility(View.GONE);
				}
			
		} else {
			// With neither a forwarded name nor forwarded text, the whole forwarded box is hidden.
			h.bianjikuang.setVisibility(View.GONE);
		}
		// The listener is attached even when imgs02 or bianjikuang is hidden; it reads
		// getZhuanfaimgs1 for the URLs.
		h.GridView2.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int imageIndex, long id) {
				Intent intent=new Intent(mContext,PhotoViewActivity.class);
				Bundle bundle=new Bundle();
				bundle.putInt("length", list.get(position).getZhuanfaimgs1().size());
				bundle.putInt("position", imageIndex);
				for(int i=0;i<list.get(position).getZhuanfaimgs1().size();i++){
					bundle.putString("url"+i, list.get(position).getZhuanfaimgs1().get(i));
				}
				intent.putExtras(bundle);
				mContext.startActivity(intent);
				
			}
		});
		
		// The icon font lets the R.string.zan, zanhou and pinglun glyphs render as icons ahead of
		// the label text.
		h.shouyetext5.setTypeface(iconfont);
		h.shouyetext6.setTypeface(iconfont);
		
	
		// The like glyph follows the item's iszan ("0" shows zan, anything else shows zanhou), not
		// isChecked, so a click does not change the label until the data changes. A null count
		// shows "(0)".
		if("0".equals(list.get(position).getIszan())){
			if(list.get(position).getDongtaizan()!=null){
				h.shouyetext5.setText(mContext.getResources().getString(R.string.zan)+
						" 赞"+"("+list.get(position).getDongtaizan()+")");
			}else{
				h.shouyetext5.setText(mContext.getResources().getString(R.string.zan)+
						" 赞"+"(0)");	
			}
		 	}else{
			 if(list.get(position).getDongtaizan()!=null){
				 h.shouyetext5.setText(mContext.getResources().getString(R.string.zanhou)+
				" 赞"+"("+list.get(position).getDongtaizan()+")");	
			 }else{
				 h.shouyetext5.setText(mContext.getResources().getString(R.string.zanhou)+
				 " 赞"+"(0)");		
			 }
			}
			if(list.get(position).getDongtaireply()!=null){
			h.shouyetext6.setText(mContext.getResources().getString(R.string.pinglun)+
					" 评论"+"("+list.get(position).getDongtaireply()+")");
			}else{
				h.shouyetext6.setText(mContext.getResources().getString(R.string.pinglun)+
					" 评论"+"(0)");
			}
			// The delete control appears only on the signed-in user's own posts; INVISIBLE keeps
			// its space in the layout.
			if(USERID.equals(list.get(position).getDongtaiuserid())){
				h.shouyetext7.setVisibility(View.VISIBLE);
			}else{
				h.shouyetext7.setVisibility(View.INVISIBLE);
			}
		
		h.shouyetext5.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
				TextView tv = (TextView)v;
		        tv.getText().toString();
		        HashMap<String , String> map = new HashMap<String,String>();
		        map.put("position", String.valueOf(position));
		        map.put("tweetid", list.get(position).getDongtaiid());
	            // Flips the stored state and sends the state from before the click. If it was
	            // false, it is stored as true and "0" is sent; if it was true, it is stored as
	            // false and "1" is sent.
	            if (isChecked.get(position) == false) {  
	            	PersonalDongtaiAdapter.isChecked.put(position, true); 
	                map.put("ischecked", "0");  
	            } else if (isChecked.get(position) == true) {  
	            	PersonalDongtaiAdapter.isChecked.put(position, false);  
	                map.put("ischecked", "1");
	            }  
					// Message 9 carries position, tweetid and ischecked; the Handler's owner
					// decides what happens next.
					handler.sendMessage(handler.obtainMessage(9,map));
					
				}
			});
			
		h.shouyetext6.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
						TextView tv = (TextView)v;
				        tv.getText().toString();
				        HashMap<String , String> map = new HashMap<String,String>();
				        map.put("position", String.valueOf(position));
				        map.put("tweetid", list.get(position).getDongtaiid());
						// Message 10 carries only position and tweetid.
						handler.sendMessage(handler.obtainMessage(10,map));
						
						}
					});
		
		h.shouyetext7.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
		        HashMap<String , String> map = new HashMap<String,String>();
		        map.put("position", String.valueOf(position));
		        map.put("tweetid", list.get(position).getDongtaiid());
		        // Message 5 carries position and tweetid; it comes only from shouyetext7, which is
		        // visible on the user's own posts.
		        handler.sendMessage(handler.obtainMessage(5,map));
			}
		});
		
	
		return view2;
	}
	
	/**
	 * Non-static inner class; one instance per cached row, stored as that row's tag.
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
		MyGridView GridView1;
		MyGridView GridView2;

		LinearLayout bianjikuang;
		LinearLayout imgs01;
		LinearLayout imgs02;
		View xian;
	}
	
	/**
	 * Formats epoch milliseconds text in the default time zone as year-month-day hour:minute. Only
	 * hour and minute are zero-padded, so 09:05 on the 3rd day of month 7 gives "Y-7-3 09:05".
	 * Text that is not a number makes Long.valueOf throw NumberFormatException.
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
		sbBuffer.append(year + "-" + month + "-" + day + " " + hour+ ":" + mins);
		return sbBuffer.toString();
}
	
	public void refresh(List<DongtaiData> mList){
        // A position may now hold another post, so the cached rows in lmap are dropped and init()
        // sets every like entry again from the new list.
        lmap.clear();
		this.list=mList;
		init();
		// Notifying after init means the rebound rows see the new like state.
		this.notifyDataSetChanged();
		
	}
	
	/**
	 * Both overloads start an asynchronous load of path into the given view; the loader class is
	 * chosen by the view's declared type.
	 */
	private void LoadImage(ImageView img,String path)
	{
		AsyncTaskImageLoad async = new AsyncTaskImageLoad(img);
		async.execute(path);
	}
	
	private void LoadImage(CircularImage img,String path)
	{
		AsyncTaskImageLoad1 async = new AsyncTaskImageLoad1(img);
		async.execute(path);
	}
}
