/*
 * Shows a list of category maps as a grid inside a full-width popup window placed near the top of
 * the screen. The constructor inflates the popup layout once and binds the grid to an inner
 * adapter, which reads the shared cat_list on every count and view request. Items therefore have
 * to be in the list before the grid draws them. Callers attach a click listener to the grid, fill
 * the list, then open, query and close the popup through the wrapper methods.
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

public class RemaiPopMenu {
	
	private Context context;
	private Handler handler;
	private ArrayList<HashMap<String, String>> cat_list;
	private MyGridView myGridView;
	private PopupWindow popupWindow;
	/**
	 * Screen width in pixels, used only to scale the popup's vertical offset against a
	 * 480-pixel-wide baseline.
	 */
	private int width;

	public RemaiPopMenu(Context context, Handler handler, int width) {
		this.context = context;
		this.handler = handler;
		this.width = width;
		cat_list = new ArrayList<HashMap<String, String>>();
		View view = LayoutInflater.from(context).inflate(R.layout.shopping_popmenu, null);
		myGridView = (MyGridView) view.findViewById(R.id.GridView1);
		myGridView.setAdapter(new PopAdapter());
		myGridView.setFocusableInTouchMode(true);
		myGridView.setFocusable(true);
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// An empty background drawable lets outside touches dismiss the popup on older platform
		// releases, which ignore those touches when no background is set.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
	}
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener){
		myGridView.setOnItemClickListener(listener);
	}
	public void addItems(ArrayList<HashMap<String, String>> list){
		// Replaces the adapter's backing list with the caller's list rather than copying into it,
		// so later addItem calls add to the caller's list.
		this.cat_list = list;
	}
	public void addItem(HashMap<String, String> item){
		this.cat_list.add(item);
	}
	public void showAsDropDown(View parent) {
		// LEFT plus TOP equals their bitwise OR because the two flags share no bits. The y offset
		// is 100 scaled by width/480, so a 1080 px wide screen gives 225 px.
		popupWindow.showAtLocation(parent, Gravity.LEFT + Gravity.TOP, 0,
				(int) (100 * (width / 480f)));
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
	}
	public void dismiss() {
		popupWindow.dismiss();
	}

	public boolean isShow() {
		return popupWindow.isShowing();
	}
	
	private final class PopAdapter extends BaseAdapter {
		private holder viewHolder;
		/**
		 * Caches one inflated row per position. A position is built once and returned as-is
		 * afterwards, so convertView is never used and later changes to that row's map are not
		 * shown.
		 */
		HashMap<Integer, View> lmap = new HashMap<Integer, View>();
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
			Typeface iconfont = Typeface.createFromAsset(context.getAssets(), "iconfont/iconfont.ttf");
			View view;
			if (lmap.get(position) == null) {
				view = LayoutInflater.from(context).inflate(
						R.layout.simple_grid_item_3, null);
				viewHolder = new holder();
				viewHolder.gouwutext0 = (TextView) view
						.findViewById(R.id.gouwutext0);
				viewHolder.gouwutext1 = (TextView) view
						.findViewById(R.id.gouwutext1);
				viewHolder.gouwutext2 = (TextView) view
						.findViewById(R.id.gouwutext2);
				viewHolder.gouwutext0.setTypeface(iconfont);
				viewHolder.gouwutext1.setTypeface(iconfont);
				try {
					// A missing or unparsable "color" value throws and is swallowed, which leaves
					// the layout's default text color.
					viewHolder.gouwutext0.setTextColor(Color.parseColor(cat_list.get(position).get("color")));
				} catch (Exception e) {
				}
				Log.i("ccc", ""+cat_list.get(position).get("icon"));
				// Positions 0 to 5 get fixed label strings, and later positions keep whatever text
				// the layout gives gouwutext1.
				if (position == 0) {
					viewHolder.gouwutext1.setText(R.string.tuangou1);
				} else if (position == 1) {
					viewHolder.gouwutext1.setText(R.string.tuangou2);
				} else if (position == 2) {
					viewHolder.gouwutext1.setText(R.string.tuangou3);
				} else if (position == 3) {
					viewHolder.gouwutext1.setText(R.string.tuangou4);
				} else if (position == 4) {
					viewHolder.gouwutext1.setText(R.string.tuangou5);
				} else if (position == 5) {
					viewHolder.gouwutext1.setText(R.string.tuangou6);
				}
				Log.i("ccc", "color:"+cat_list.get(position).get("color"));
				Log.i("ccc", "icon:"+cat_list.get(position).get("icon"));
				Log.i("ccc", "cat_name:"+cat_list.get(position).get("cat_name"));
				viewHolder.gouwutext1.setShadowLayer(1f, 1f, 1f, Color.rgb(
						95, 95, 95));
				viewHolder.gouwutext2.setText(cat_list.get(position).get("cat_name"));
				lmap.put(position, view);
				view.setTag(viewHolder);
			} else {
				view = lmap.get(position);
				holder h = (holder) view.getTag();
				viewHolder = h;
			}

			return view;
		}
		class holder {
			TextView gouwutext0;
			TextView gouwutext1;
			TextView gouwutext2;
		}

	}

}
