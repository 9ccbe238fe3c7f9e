/*
 * Binds a list of TiebaData posts to list rows, inflating one row per position. The first time a
 * position is asked for, getView fills that row from the item's map and picture list and stores it
 * in lmap. Later requests for the same position get that cached view back. Avatars load through
 * LoadImage and seconds timestamps go through getDate. Tapping a picture opens PhotoViewActivity
 * with every picture URL of that post.
 */
package com.solmeza.view;

import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.zhlc.R;
import com.solmeza.data.TiebaData;
import com.solmeza.mainInterface.PhotoViewActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class TiebaAdapter extends BaseAdapter {

	private Context mContext;
	private List<TiebaData> list;
	private holder viewHolder;
	/**
	 * Rows built so far, keyed by list position; getView reads this instead of reusing
	 * convertView.
	 */
	private HashMap<Integer, View> lmap = new HashMap<Integer, View>();
	private int width;
	private Handler handler;


	public TiebaAdapter(Context mContext, Handler handler,
			List<TiebaData> list, int width) {
		this.mContext = mContext;

		// A null list becomes an empty one so getCount and getView never dereference null.
		if (list != null) {
			this.list = list;
		} else {
			this.list = new ArrayList<TiebaData>();
		}
		this.width = width;
		this.handler = handler;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		final Typeface iconfont = Typeface.createFromAsset(
				mContext.getAssets(), "iconfont/iconfont.ttf");
		View view;
		// Only a position with no cached row is inflated and bound; a cached row comes back
		// exactly as first bound.
		if (lmap.get(position) == null) {
			view = LayoutInflater.from(mContext).inflate(
					R.layout.simple_list_item_20, null);
			viewHolder = new holder();
			viewHolder.cover_user_photo = (CircularImage)view.findViewById(R.id.cover_user_photo);
			viewHolder.tiebatext1 = (TextView) view.findViewById(R.id.tiebatext1);
			viewHolder.tiebatext2=(TextView) view.findViewById(R.id.tiebatext2);
			viewHolder.tiebatext3= (TextView) view.findViewById(R.id.tiebatext3);
			viewHolder.tiebatext4=(TextView) view.findViewById(R.id.tiebatext4);
			viewHolder.imgs01 = (LinearLayout) view.findViewById(R.id.imgs01);
			viewHolder.tiebatext5=(TextView) view.findViewById(R.id.tiebatext5);
			viewHolder.tiebatext6 = (TextView) view.findViewById(R.id.tiebatext6);
			viewHolder.GridView1 = (MyGridView)view.findViewById(R.id.GridView1);
			viewHolder.cover_user_photo.setImageResource(R.drawable.defaultpic);
			ViewGroup.LayoutParams layoutParams =  viewHolder.cover_user_photo.getLayoutParams();
			// Avatar side is 60 px scaled against a 480-px reference width, e.g. width 720 gives
			// 60*1.5 = 90 px.
			layoutParams.width = (int) (60*((float)width/480));
			layoutParams.height = (int) (60*((float)width/480));
			viewHolder.cover_user_photo.setLayoutParams(layoutParams);
			LoadImage(
					viewHolder.cover_user_photo,
					list.get(position).getMap().get("photo"));
			
			// A literal "null" string counts as missing, like a real null, and shows the fallback
			// nickname.
			if (list.get(position).getMap().get("nickname") == null
					|| "null".equals(list.get(position).getMap().get("nickname"))) {
				viewHolder.tiebatext1.setText("小区网友");
			} else {
				viewHolder.tiebatext1.setText((CharSequence) list.get(position).getMap()
						.get("nickname"));
			}
			if (list.get(position).getMap().get("create_time") == null
					|| "null".equals(list.get(position).getMap().get(
							"create_time"))) {
				viewHolder.tiebatext2.setText("未知");
			} else {
				// create_time holds seconds; appending "000" makes the millisecond string getDate
				// parses.
				viewHolder.tiebatext2.setText(getDate(list.get(position).getMap().get("create_time")+"000"));
			}
			// A missing title or text hides its TextView rather than leaving it empty.
			if (list.get(position).getMap().get("title") != null) {
				viewHolder.tiebatext3.setText((CharSequence) list.get(position).getMap().get("title"));
			} else {
				viewHolder.tiebatext3.setVisibility(View.GONE);
			}
			if (list.get(position).getMap().get("text") != null) {
				viewHolder.tiebatext4.setText((CharSequence) list.get(position).getMap().get("text"));
			} else {
				viewHolder.tiebatext4.setVisibility(View.GONE);
			}
			if (list.get(position).getList() != null
					&& (list.get(position).getList().size() > 0)) {
				// The grid gets a PictureAdapter over the post's URL list and a transparent
				// selector; with no pictures the whole imgs01 container is hidden.
				if(viewHolder.GridView1.getAdapter() == null){
   		    		PictureAdapter adapter = new PictureAdapter(mContext,
   		    				list.get(position).getList(), width);
   		    		viewHolder.GridView1.setAdapter(adapter);
   		    		viewHolder.GridView1.setSelector(new ColorDrawable(Color.TRANSPARENT));
	    		}
   			} else {
   				viewHolder.imgs01.setVisibility(View.GONE);
   			}
			viewHolder.GridView1.setOnItemClickListener(new AdapterView.OnItemClickListener(){
				public void onItemClick(AdapterView<?> parent, View view,
						int clickedPosition, long id) {
					// position is the list row, clickedPosition the picture within it
					Intent intent = new Intent(mContext, PhotoViewActivity.class);      
		    		Bundle bundle = new Bundle();
		    		// Three pictures with the second tapped, for example, send length 3, position
		    		// 1 and url0 to url2.
		    		bundle.putInt("length", list.get(position).getList().size());
		    		bundle.putInt("position",  clickedPosition);
		    		for (int i = 0; i < list.get(position).getList().size(); i++){
		    			bundle.putString("url" + i,  list.get(position).getList().get(i));
		    		}
		    		intent.putExtras(bundle);
					mContext.startActivity(intent);
				}
			});
			viewHolder.tiebatext5.setTypeface(iconfont);
			viewHolder.tiebatext6.setText((CharSequence) list.get(position).getMap()
					.get("reply_count"));
			lmap.put(position, view);
			// The holder is kept as the tag so the cached branch can recover it from the view.
			view.setTag(viewHolder);
		} else {
			view = lmap.get(position);
			viewHolder = (holder) view.getTag();
		}
		return view;
	}
	
	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		if(observer != null) {
			super.unregisterDataSetObserver(observer);
		}
	}

	/**
	 * Formats a millisecond string as year-month-day hour:minute in the default time zone.
	 * Calendar.MONTH is 0-based, so 1 is added. Hour and minute are zero-padded (7 and 5 give
	 * "07:05") but month and day are not. A non-numeric string makes Long.valueOf throw
	 * NumberFormatException.
	 */
	private String getDate(String time) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(Long.valueOf(time));
		String year = String.valueOf(c.get(Calendar.YEAR));
		String month = String.valueOf(c.get(Calendar.MONTH) + 1);
		String day = String.valueOf(c.get(Calendar.DAY_OF_MONTH));
		String hour;
		String mins;
		if (c.get(Calendar.HOUR_OF_DAY) < 10) {
			hour = String.valueOf("0" + c.get(Calendar.HOUR_OF_DAY));
		} else {
			hour = String.valueOf(c.get(Calendar.HOUR_OF_DAY));
		}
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
	 * Uses the caller's list directly, without copying it, then tells observers to re-query.
	 */
	public void refresh(List<TiebaData> mList) {
		this.list = mList;
		this.notifyDataSetChanged();
	}

	/**
	 * Starts an AsyncTaskImageLoad1 bound to the given view, passing the path to execute.
	 */
	private void LoadImage(CircularImage img, String path) {// 加载图片
		AsyncTaskImageLoad1 async = new AsyncTaskImageLoad1(img);
		async.execute(path);
	}
	
	static class holder {
	    CircularImage cover_user_photo;
		TextView tiebatext1;  
		TextView tiebatext2;  
		TextView tiebatext3;  
		TextView tiebatext4;
		LinearLayout imgs01;  
		TextView tiebatext5; 
		TextView tiebatext6;  
		MyGridView GridView1;
	}

}
