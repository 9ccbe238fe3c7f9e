/*
 * Builds one row per comment: avatar, nickname, formatted time and content, a reply icon, and a
 * nested list of that comment's replies. getView inflates and fills a row only the first time a
 * position is requested, and serves the stored view from lmap after that. The notifyDataSetChanged
 * override empties that store, so changed data is built again. Tapping the reply icon sends the
 * position and the comment's replyid to the parent Handler. Avatars load asynchronously through
 * AsyncTaskImageLoad1.
 */
package com.solmeza.view;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.zhlc.R;
import com.solmeza.data.CommentData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * List adapter for comment rows; each row is built once per position and cached in lmap until the
 * adapter is notified that the data set changed.
 */
public class DongTaiInfoAdapter extends BaseAdapter
{

	private Context mContext;
	private ArrayList<CommentData> list;
    /**
     * Holder of the row most recently built or fetched; each row also keeps its own holder as its
     * tag.
     */
    private holder viewHolder;
    /**
     * Row views keyed by position; entries are cleared when the data set changes, so a row built
     * for a position is returned until then.
     */
    private HashMap<Integer,View> lmap=new HashMap<Integer, View>();
    /**
     * Screen width in pixels; avatar sizes are scaled against a 480-pixel base.
     */
    private int width;
    /**
     * Receives the reply-click messages built in getView.
     */
    private Handler handler;
    
	public DongTaiInfoAdapter(Context context, ArrayList<CommentData> listdata, Handler parentHandler, int width)
	{
		mContext = context;
		list = listdata;
		this.width=width;
		this.handler=parentHandler;
	}
	
	@Override
	public int getCount()
	{
		return list.size();
	}

	@Override
	public void notifyDataSetChanged()
	{
		// Emptying the cache first makes the following getView calls inflate new rows, so text and
		// nested replies come from the new data rather than from a stored view.
		lmap.clear();
		super.notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position)
	{
		// Returns the position itself, not the CommentData at that index.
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
		// The icon font is loaded on every call but applied only when a row is first built.
		Typeface iconfont=Typeface.createFromAsset(mContext.getAssets(), "iconfont/iconfont.ttf"); 
		View v=null;
		// convertView is ignored; a row is inflated only when no view is stored for this position,
		// so each position owns its own view.
		if (lmap.get(position)==null)
		{
			v=LayoutInflater.from(mContext).inflate(com.example.zhlc.R.layout.simple_list_item_19, null);
			viewHolder=new holder();
			viewHolder.cover_user_photo=(CircularImage) v.findViewById(com.example.zhlc.R.id.cover_user_photo);
		    viewHolder.pingluntext1=(TextView) v.findViewById(com.example.zhlc.R.id.pingluntext1);
		    viewHolder.pingluntext2=(TextView) v.findViewById(com.example.zhlc.R.id.pingluntext2);
		    viewHolder.pingluntext3=(TextView) v.findViewById(com.example.zhlc.R.id.pingluntext3);
		    viewHolder.refer=(TextView) v.findViewById(com.example.zhlc.R.id.refer);
		    viewHolder.referlinear=(LinearLayout) v.findViewById(com.example.zhlc.R.id.referlinear);
			viewHolder.cover_user_photo.setImageResource(R.drawable.defaultpic);
			viewHolder.refer.setTypeface(iconfont);

			// The avatar keeps its default image and layout size unless a photo path exists; then
			// it is scaled, e.g. a width of 720 gives 50 * 1.5 = 75 pixels square.
			if (list.get(position).getMap().get("photo") != null)
			{
				ViewGroup.LayoutParams params=viewHolder.cover_user_photo.getLayoutParams();
				params.width=(int) (50*(width/480.0f));
				params.height=(int) (50*(width/480.0f));
				viewHolder.cover_user_photo.setLayoutParams(params);
				LoadImage(viewHolder.cover_user_photo, list.get(position).getMap().get("photo"));
			}	
			viewHolder.pingluntext1.setText((CharSequence) list.get(position).getMap().get("nickname"));
			// create_time is read as seconds; appending "000" turns it into the millisecond string
			// getDate parses, so it must be numeric or Long.valueOf throws.
			viewHolder.pingluntext2.setText(getDate(list.get(position).getMap().get("create_time")+"000"));
			viewHolder.pingluntext3.setText((CharSequence) list.get(position).getMap().get("content"));
			viewHolder.refer.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					HashMap<String, String> hashMap=new HashMap<String, String>();
					// The position is captured as a final parameter, so the message names the row
					// this listener was built for.
					hashMap.put("position", String.valueOf(position));
					hashMap.put("replyid", list.get(position).getMap().get("replyid"));
	 	 		
					// Message what is 17 and obj is the map holding position and replyid; the
					// parent Handler must handle that code.
					handler.sendMessage(handler.obtainMessage(17,hashMap));	
				}
			});
		    // Each reply entry is a HashMap with photo, nickname and content; because the row is
		    // built only once, the replies are appended to referlinear once per build.
		    if (list.get(position).getList()!=null)
		    {
		    	for (int i = 0; i < list.get(position).getList().size(); i++)
			    {	    				    		
				    View referlist=LayoutInflater.from(mContext).inflate(com.example.zhlc.R.layout.referlist, null);
					CircularImage referphoto=(CircularImage) referlist.findViewById(com.example.zhlc.R.id.cover_user_photo);
					TextView refer1 =(TextView) referlist.findViewById(com.example.zhlc.R.id.refer1);
					TextView refer2 =(TextView) referlist.findViewById(com.example.zhlc.R.id.refer2);
					referphoto.setImageResource(R.drawable.defaultpic);
					if (((HashMap) list.get(position).getList().get(i)).get("photo") != null)
				    {
					    ViewGroup.LayoutParams params=referphoto.getLayoutParams();
						// Reply avatars use a 40-pixel base, e.g. 40 * 1.5 = 60 pixels at width
						// 720.
						params.width=(int) (40*(width/480.0f));
						params.height=(int) (40*(width/480.0f));
						referphoto.setLayoutParams(params);
					    LoadImage(referphoto, (String) ((HashMap) list.get(position).getList().get(i)).get("photo"));
				    }
					refer1.setText((String) ((HashMap) list.get(position).getList().get(i)).get("nickname")+":");
					refer2.setText((CharSequence) ((HashMap) list.get(position).getList().get(i)).get("content"));
					
				    viewHolder.referlinear.addView(referlist,new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				    
			     }
		    }
		   
		    
		    // Once stored, the row is returned unchanged for this position, with no rebinding,
		    // until the cache is emptied.
		    lmap.put(position, v);
		    v.setTag(viewHolder);
		}else 
		{
			    v=lmap.get(position);
			    viewHolder=(holder) v.getTag();
		}				
		return v;
	}

	static class holder
	{
		CircularImage cover_user_photo;
		TextView pingluntext1; 
		TextView pingluntext2;
		TextView pingluntext3;
		TextView refer;
	    LinearLayout referlinear;
	}
	/**
	 * Formats epoch milliseconds in the default calendar and time zone as year-month-day
	 * hour:minute. MONTH is zero-based, hence the +1. Hour and minute are zero-padded but month
	 * and day are not, e.g. hour 9 and minute 5 give 09:05.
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
	private void LoadImage(CircularImage img, String path)
    {
        // Each call starts a new task that loads the path into the given view.
        AsyncTaskImageLoad1 async=new AsyncTaskImageLoad1(img);
        async.execute(path);
    }
	
	
}
