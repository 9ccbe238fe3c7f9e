/*
 * Shows a grid of category entries in a popup window, where each entry is a string map read by its
 * "color", "icon" and "cat_name" keys. The constructor inflates the menu layout, binds the grid to
 * an inner adapter that reads the shared cat_list, and wraps the layout in a full-width
 * PopupWindow. addItems swaps in a new list and clears the adapter's view cache, showAsDropDown
 * places the window, and clicks go to the grid's listener.
 */
package com.solmeza.zhoubianInterface;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.zhlc.R;
import com.solmeza.view.MyGridView;

import java.util.ArrayList;
import java.util.HashMap;

public class TuangouPopMenu {

	/**
	 * Shared by the menu and its adapter; addItems replaces the reference, while addItem appends
	 * without notifying the adapter.
	 */
	private ArrayList<HashMap<String, String>> cat_list = null;

	private Context context;
	private MyGridView myGridView;
	private Handler handler;
	private PopupWindow popupWindow;
	/**
	 * Used only to scale the popup's vertical offset against a 480-pixel base.
	 */
	private int width;
	private PopAdapter popAdapter;

	private final class PopAdapter extends BaseAdapter {

		/**
		 * Overwritten on every getView call, so it holds only the holder of the most recently
		 * requested position.
		 */
		private holder currentHolder;

		// Item views are built once per position and reused from this cache
		HashMap<Integer, View> lmap = new HashMap<Integer, View>();

		class holder {
			TextView gouwutext0;
			TextView gouwutext1;
			TextView gouwutext2;
		}

		@Override
		public int getCount() {
			return cat_list.size();
		}

		@Override
		public Object getItem(int position) {
			return cat_list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Loaded on every call, including when the view comes from the cache.
			Typeface typeface = Typeface.createFromAsset(context.getAssets(),
					"iconfont/iconfont.ttf");

			View currentView = null;

			// Each position is inflated and bound only once, so a later change to that entry in
			// cat_list is not shown until addItems clears the cache.
			if (lmap.get(position) == null) {
				currentView = LayoutInflater.from(context).inflate(
						R.layout.simple_grid_item_3, null);
				currentHolder = new holder();
				currentHolder.gouwutext0 = (TextView) currentView
						.findViewById(R.id.gouwutext0);
				currentHolder.gouwutext1 = (TextView) currentView
						.findViewById(R.id.gouwutext1);
				currentHolder.gouwutext2 = (TextView) currentView
						.findViewById(R.id.gouwutext2);

				currentHolder.gouwutext0.setTypeface(typeface);
				currentHolder.gouwutext1.setTypeface(typeface);

				// Color.parseColor throws on a missing or malformed value; the catch leaves the
				// layout's default colour in place.
				try {
					currentHolder.gouwutext0.setTextColor(Color
							.parseColor(cat_list.get(position).get("color")));
				} catch (Exception e) {
				}

				Log.i("ccc", "" + cat_list.get(position).get("icon"));
				// The label comes from the position, not the data; positions 6 and above keep the
				// layout's own text.
				if (position == 0) {
					currentHolder.gouwutext1.setText(R.string.tuangou1);
				} else if (position == 1) {
					currentHolder.gouwutext1.setText(R.string.tuangou2);
				} else if (position == 2) {
					currentHolder.gouwutext1.setText(R.string.tuangou3);
				} else if (position == 3) {
					currentHolder.gouwutext1.setText(R.string.tuangou4);
				} else if (position == 4) {
					currentHolder.gouwutext1.setText(R.string.tuangou5);
				} else if (position == 5) {
					currentHolder.gouwutext1.setText(R.string.tuangou6);
				}
				Log.i("ccc", "color:" + cat_list.get(position).get("color"));
				Log.i("ccc", "icon:" + cat_list.get(position).get("icon"));
				Log.i("ccc",
						"cat_name:" + cat_list.get(position).get("cat_name"));

				// Draws a grey shadow with radius 1, offset one pixel right and down.
				currentHolder.gouwutext1.setShadowLayer(1.0F, 1.0F, 1.0F,
						Color.rgb(95, 95, 95));

				currentHolder.gouwutext2.setText(cat_list.get(position).get(
						"cat_name"));

				// The cache is keyed only by position, and convertView is never reused.
				lmap.put(position, currentView);
				currentView.setTag(currentHolder);

			} else {
				currentView = lmap.get(position);
				currentHolder = (holder) currentView.getTag();
			}

			return currentView;
		}

	}

	public TuangouPopMenu(Context context, Handler handler, int width) {
		this.context = context;
		this.handler = handler;
		this.width = width;
		cat_list = new ArrayList<HashMap<String, String>>();

		LayoutInflater inflater = LayoutInflater.from(context);
		View menuLayoutView = inflater
				.inflate(R.layout.shopping_popmenu, null);

		myGridView = (MyGridView) menuLayoutView
				.findViewById(R.id.GridView1);
		popAdapter = new PopAdapter();
		myGridView.setAdapter(popAdapter);
		myGridView.setFocusableInTouchMode(true);
		myGridView.setFocusable(true);

		// Spans the full width of the parent and is only as tall as its content.
		popupWindow = new PopupWindow(menuLayoutView,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);

		// A non-null background lets the window close on outside touches and the back key.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
	}

	/**
	 * 设置/监听点击菜单项
	 */
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		myGridView.setOnItemClickListener(listener);
	}

	public void addItems(ArrayList<HashMap<String, String>> items) {
		// The caller's list is used as is, so its later edits reach the adapter.
		cat_list = items;
		popAdapter.lmap.clear();
		popAdapter.notifyDataSetChanged();
	}

	public void addItem(HashMap<String, String> item) {
		cat_list.add(item);
	}

	public void showAsDropDown(View view) {
		// The y offset is 100 scaled by width/480; for example, width 720 gives 100 × 1.5 = 150
		// pixels below the top.
		this.popupWindow.showAtLocation(view, Gravity.LEFT | Gravity.TOP, 0,
				(int) (100 * (width / 480f)));

		// These flags are set after showing, and update() applies them to the window already on
		// screen.
		this.popupWindow.setFocusable(true);
		this.popupWindow.setOutsideTouchable(true);
		this.popupWindow.update();
	}

	/**
	 * 取消PopMenu显示
	 */
	public void dismiss() {
		this.popupWindow.dismiss();
	}

	public boolean isShow() {

		return this.popupWindow.isShowing();
	}

}
