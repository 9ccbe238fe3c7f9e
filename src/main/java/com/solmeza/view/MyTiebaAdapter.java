/*
 * Turns a list of TiebaData into rows showing an avatar, nickname, formatted time, post text with
 * an optional category tag, attached images and a reply count, all read from each item's map and
 * image list. A row is built once per position and kept in lmap, so later getView calls return
 * that same View and ignore convertView. Image sizes scale from the width passed in against a base
 * of 480.
 */
package com.solmeza.view;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.zhlc.R;
import com.solmeza.data.TiebaData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class MyTiebaAdapter extends BaseAdapter {

	/**
	 * Private copy taken in the constructor, so later changes to the caller's list do not change
	 * getCount or the rows.
	 */
	private List<TiebaData> list;
	private Context mContext;
	private MyTiebaAdapter.holder h;
	private int width;

	public MyTiebaAdapter(Context mContext, List<TiebaData> listdata, int width) {
		this.mContext = mContext;
		list = new ArrayList<TiebaData>(listdata);
		this.width = width;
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

	/**
	 * Rows already built, keyed by position; no entry is removed here, so a row's content is fixed
	 * after its first build.
	 */
	private HashMap<Integer, View> lmap = new HashMap<Integer, View>();

	public View getView(final int position, View convertView,
			final ViewGroup parent) {
		String iconPath = "iconfont/iconfont.ttf";
		Typeface iconfont = Typeface.createFromAsset(mContext.getAssets(),
				iconPath);
		View view;
		if (lmap.get(position) == null) {
			view = LayoutInflater.from(mContext).inflate(
					R.layout.simple_list_item_22, null);
			h = new holder();

			h.cover_user_photo = (CircularImage) view
					.findViewById(R.id.cover_user_photo);
			h.tiebatext1 = (TextView) view.findViewById(R.id.tiebatext1);
			h.tiebatext2 = (TextView) view.findViewById(R.id.tiebatext2);
			h.tiebatext3 = (TextView) view.findViewById(R.id.tiebatext3);
			h.tiebatext4 = (TextView) view.findViewById(R.id.tiebatext4);
			h.imgs01 = (LinearLayout) view.findViewById(R.id.imgs01);
			h.tiebatext5 = (TextView) view.findViewById(R.id.tiebatext5);

			h.cover_user_photo.setImageResource(R.drawable.defaultpic);

			ViewGroup.LayoutParams layoutParams = h.cover_user_photo
					.getLayoutParams();
			// At width 720 the factor is 1.5, so the avatar becomes 58 * 1.5 = 87 pixels square.
			layoutParams.width = (int) (58 * ((float) width / 480f));
			layoutParams.height = (int) (58 * ((float) width / 480f));
			h.cover_user_photo.setLayoutParams(layoutParams);
			LoadImage(h.cover_user_photo,
					list.get(position).getMap().get("photo"));
			h.tiebatext1.setText(list.get(position).getMap()
					.get("nickname"));

			// create_time is taken as seconds; appending three zeros gives the millisecond string
			// getDate expects, e.g. "60" becomes "60000".
			h.tiebatext2.setText(getDate(list.get(position).getMap()
					.get("create_time") + "000"));

			// Without a forumid the text is shown bare. Otherwise the number picks a bracketed
			// category prefix, a value outside 0 to 7 leaves the text unset, and a non-numeric
			// value makes Integer.valueOf throw NumberFormatException.
			if (list.get(position).getMap().get("forumid") == null) {
				h.tiebatext3.setText(list.get(position).getMap()
						.get("text"));
			} else {
				switch (Integer.valueOf(list.get(position).getMap().get("forumid"))) {
				case 0:
					h.tiebatext3.setText("【学习】 "
							+ list.get(position).getMap().get("text"));
					break;
				case 1:
					h.tiebatext3.setText("【搞笑】 "
							+ list.get(position).getMap().get("text"));
					break;
				case 2:
					h.tiebatext3.setText("【亲子】 "
							+ list.get(position).getMap().get("text"));
					break;
				case 3:
					h.tiebatext3.setText("【吐槽】 "
							+ list.get(position).getMap().get("text"));
					break;
				case 4:
					h.tiebatext3.setText("【户外】 "
							+ list.get(position).getMap().get("text"));
					break;
				case 5:
					h.tiebatext3.setText("【生活】 "
							+ list.get(position).getMap().get("text"));
					break;
				case 6:
					h.tiebatext3.setText("【宠物】 "
							+ list.get(position).getMap().get("text"));
					break;
				case 7:
					h.tiebatext3.setText("【八卦】 "
							+ list.get(position).getMap().get("text"));
					break;

				}
			}
			// One ImageView is added to imgs01 for each path in the item's list; a null list hides
			// the strip, while an empty list leaves it visible with no children.
			if (list.get(position).getList() != null) {
				for (int i = 0; i < list.get(position).getList().size(); i++) {
					ImageView imageView = new ImageView(mContext);
					LoadImage(imageView, list.get(position).getList()
							.get(i));
					// Scaled the same way: at width 720, 75 * 1.5 = 112.5, truncated to 112. The
					// 10-pixel side padding is not scaled.
					int wt = (int) (75 * ((float) width / 480f));
					int ht = (int) (75 * ((float) width / 480f));

					ViewGroup.LayoutParams layoutParams1 = new ViewGroup.LayoutParams(
							wt, ht);
					imageView.setLayoutParams(layoutParams1);

					imageView.setPadding(10, 0, 10, 0);
					h.imgs01.addView(imageView);
				}
			} else {
				h.imgs01.setVisibility(View.GONE);
			}
			h.tiebatext4.setTypeface(iconfont);
			h.tiebatext5.setText(list.get(position).getMap()
					.get("reply_count"));

			lmap.put(position, view);
			view.setTag(h);
		} else {
			view = lmap.get(position);
			h = (holder) view.getTag();
		}

		return view;
	}

	private void LoadImage(ImageView img, String path) {
		AsyncTaskImageLoad async = new AsyncTaskImageLoad(img);
		async.execute(path);

	}
	
	/**
	 * Formats epoch milliseconds in the default time zone as year-month-day hour:minute. Month is
	 * made 1-based, and neither month nor day is padded, while hour and minute get a leading zero,
	 * so 9:05 shows as 09:05. Non-numeric input makes Long.valueOf throw NumberFormatException.
	 */
	private String getDate(String time) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(Long.valueOf(time));
		String year = String.valueOf(c.get(Calendar.YEAR));
		String month = String.valueOf(c.get(Calendar.MONTH) + 1);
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
	 * This overload handles the avatar, whose field is declared CircularImage, and starts
	 * AsyncTaskImageLoad1 with the path; the ImageView overload uses AsyncTaskImageLoad.
	 */
	private void LoadImage(CircularImage img, String path) {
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

	}

}
