/*
 * Builds list rows for TiebaData posts, each showing the author photo and name, a formatted
 * creation time, an optional title and body, a grid of attached pictures, an icon-font glyph and a
 * reply count. getView fills a row once per position and caches it in lmap, and refresh replaces
 * the list and empties that cache. The picture grid gets its own PictureAdapter over the post's
 * URL list, and tapping a picture opens PhotoViewActivity with every URL of that post. Images load
 * asynchronously, and sizes scale with the constructor's width.
 */
package com.solmeza.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.zhlc.R;
import com.solmeza.data.TiebaData;
import com.solmeza.mainInterface.PhotoViewActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class PersonalTiebaAdapter extends BaseAdapter {

	/**
	 * Row views keyed by position; each is filled once and returned unchanged until refresh clears
	 * the map.
	 */
	private HashMap<Integer, View> lmap = new HashMap<Integer, View>();
	private holder h;
	private List<TiebaData> list;
	private Context mContext;
	private int width;

	/**
	 * A null list becomes an empty one so getCount returns 0; w drives the photo and grid sizes.
	 */
	public PersonalTiebaAdapter(Context mContext, List<TiebaData> listdata,
			int w) {
		this.mContext = mContext;
		if (listdata != null) {
			this.list = listdata;
		} else {
			this.list = new ArrayList<TiebaData>();
		}
		this.width = w;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the TiebaData at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		View view = null;
		Typeface iconfont = Typeface.createFromAsset(mContext.getAssets(),
				"iconfont/iconfont.ttf");
		// A cached row skips all binding, so it keeps the data and visibility it was given when
		// first built.
		if (lmap.get(position) == null) {
			view = LayoutInflater.from(mContext).inflate(
					R.layout.simple_list_item_20, null);
			h = new holder();
			h.cover_user_photo = (CircularImage) view
					.findViewById(R.id.cover_user_photo);
			h.tiebatext1 = (TextView) view.findViewById(R.id.tiebatext1);
			h.tiebatext2 = (TextView) view.findViewById(R.id.tiebatext2);
			h.tiebatext3 = (TextView) view.findViewById(R.id.tiebatext3);
			h.tiebatext4 = (TextView) view.findViewById(R.id.tiebatext4);
			h.imgs01 = (LinearLayout) view.findViewById(R.id.imgs01);
			h.tiebatext5 = (TextView) view.findViewById(R.id.tiebatext5);
			h.tiebatext6 = (TextView) view.findViewById(R.id.tiebatext6);
			h.GridView1 = (MyGridView) view.findViewById(R.id.GridView1);

			// 设置图片的大小
			h.cover_user_photo.setImageResource(R.drawable.defaultpic);
			ViewGroup.LayoutParams photoParams = h.cover_user_photo
					.getLayoutParams();
			// At width 480 the photo is 60 pixels square; at 720 it is 720/480*60 = 90.
			photoParams.width = (int) (((float) width) / 480 * 60);
			photoParams.height = (int) (((float) width) / 480 * 60);
			h.cover_user_photo.setLayoutParams(photoParams);

			// loaddata数据
			LoadImage(h.cover_user_photo, list.get(position).getMap()
					.get("photo"));

			// A missing or literal "null" nickname shows a fixed placeholder name.
			if (list.get(position).getMap().get("nickname") != null
					&& !"null".equals(list.get(position).getMap()
							.get("nickname"))) {
				h.tiebatext1.setText(list.get(position).getMap()
						.get("nickname"));
			} else {
				h.tiebatext1.setText("小区网友");
			}
			if (list.get(position).getMap().get("create_time") != null
					&& !"null".equals(list.get(position).getMap()
							.get("create_time"))) {
				// Seconds become milliseconds by appending "000" before getDate parses the value.
				h.tiebatext2.setText(getDate(list.get(position).getMap()
						.get("create_time") + "000"));
			} else {
				h.tiebatext2.setText("未知");
			}
			// Title and body are hidden with GONE only when null; an empty string keeps the view
			// visible with no text.
			if (list.get(position).getMap().get("title") != null) {
				h.tiebatext3.setText(list.get(position).getMap().get("title"));
			} else {
				h.tiebatext3.setVisibility(View.GONE);
			}
			if (list.get(position).getMap().get("text") != null) {
				h.tiebatext4.setText(list.get(position).getMap().get("text"));
			} else {
				h.tiebatext4.setVisibility(View.GONE);
			}

			// 显示九宫格
			if (list.get(position).getList() != null
					&& list.get(position).getList().size() > 0) {
				// A PictureAdapter is attached only if the grid has none yet, and it receives
				// width so its cells size themselves from it; the transparent selector stops
				// tapped cells from being highlighted.
				if (h.GridView1.getAdapter() == null) {
					PictureAdapter adapter = new PictureAdapter(mContext, list
							.get(position).getList(), width);
					h.GridView1.setAdapter(adapter);
					h.GridView1
							.setSelector(new ColorDrawable(Color.TRANSPARENT));
				}
			} else {
				// With a null or empty picture list the whole imgs01 container is hidden, though
				// the click listener below is still set on the grid.
				h.imgs01.setVisibility(View.GONE);
			}

			// 监听九宫格的点击事件
			h.GridView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position1, long arg3) {
					// position is the post's row and position1 the tapped picture, so for a post
					// with 3 pictures, tapping the second sends length 3, position 1, and url0,
					// url1, url2.
					Intent intent = new Intent(mContext, PhotoViewActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("length", list.get(position).getList().size());
					bundle.putInt("position", position1);
					for (int i = 0; i < list.get(position).getList().size(); i++) {
						bundle.putString("url" + i, list.get(position)
								.getList().get(i));
					}
					intent.putExtras(bundle);
					mContext.startActivity(intent);
				}
			});

			h.tiebatext5.setTypeface(iconfont);

			// 帖子评论人数
			h.tiebatext6.setText(list.get(position).getMap().get("reply_count"));

			// Caching here sends later calls for this position to the else branch, which reads the
			// holder back from the tag.
			lmap.put(position, view);
			view.setTag(h);
		} else {
			view = lmap.get(position);
			h = (holder) view.getTag();
		}
		return view;
	}

	// 获取时间
	private String getDate(String time) {
		// Renders milliseconds in the default time zone as year-month-day hour:minute, with only
		// hour and minute zero-padded; non-numeric input makes Long.valueOf throw
		// NumberFormatException.
		StringBuffer sbBuffer;
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(Long.valueOf(time));
		String mYear = String.valueOf(c.get(Calendar.YEAR)); // 年份
		// Calendar.MONTH is zero-based, hence the +1.
		String mMonth = String.valueOf(c.get(Calendar.MONTH) + 1);// 月份
		String mDay = String.valueOf(c.get(Calendar.DAY_OF_MONTH));// 日期号码
		String mHour;
		String mMins;
		if (c.get(Calendar.HOUR_OF_DAY) < 10) {
			mHour = String.valueOf("0" + c.get(Calendar.HOUR_OF_DAY));
		} else {
			mHour = String.valueOf(c.get(Calendar.HOUR_OF_DAY));
		}
		if (c.get(Calendar.MINUTE) < 10) {
			mMins = String.valueOf("0" + c.get(Calendar.MINUTE));
		} else {
			mMins = String.valueOf(c.get(Calendar.MINUTE));
		}
		sbBuffer = new StringBuffer();
		sbBuffer.append(mYear + "-" + mMonth + "-" + mDay + " " + mHour + ":"
				+ mMins);
		return sbBuffer.toString();
	}

	static class holder {
		CircularImage cover_user_photo;
		TextView tiebatext1, tiebatext2, tiebatext3, tiebatext4, tiebatext5,
				tiebatext6;
		LinearLayout imgs01;
		MyGridView GridView1;
	}

	/**
	 * mList must be non-null because getCount calls size on it; clearing lmap forces every row to
	 * be rebuilt from the new list.
	 */
	public void refresh(List<TiebaData> mList) {
		list = mList;
		// 缓存的行视图属于旧数据
		lmap.clear();
		notifyDataSetChanged();
	}

	private void LoadImage(ImageView img, String path) {
		AsyncTaskImageLoad async = new AsyncTaskImageLoad(img);
		async.execute(path);
	}

	/**
	 * The cover photo call passes a CircularImage, so Java picks this overload as the exact
	 * parameter match.
	 */
	private void LoadImage(CircularImage img, String path) {
		AsyncTaskImageLoad1 async = new AsyncTaskImageLoad1(img);
		async.execute(path);
	}

}
