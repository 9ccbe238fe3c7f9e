/*
 * Category popup menu: a MyGridView inside a PopupWindow that spans the screen width. The grid is
 * filled from a list of string maps that use the keys "color", "icon" and "cat_name". Callers
 * construct the menu and supply items with addItems or addItem. They then attach a click listener
 * and call showAsDropDown, and later use isShow and dismiss to toggle it. The adapter reads the
 * cat_list field on every call, but it builds each row only once and caches it by position. Items
 * should therefore be in place before the grid first draws them.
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

public class JifenPopMenu {

	private PopupWindow popupWindow;
	private MyGridView myGridView;
	private Context context;
	/**
	 * Window width in pixels, used only to scale the popup's vertical offset.
	 */
	private int width;
	private ArrayList<HashMap<String, String>> cat_list;
	 
	@SuppressWarnings("unused")
	private Handler handler;
	
	/**
	 * 分类弹出菜单
	 * 
	 * @param context		上下文对象Activity
	 * @param handler		控制Handler对象
	 * @param width    		窗口宽度 
	 */
	public JifenPopMenu(Context context, Handler handler, int width) {
		super();
		this.context = context;
		this.handler = handler;
		this.width = width;
		cat_list = new ArrayList<HashMap<String,String>>();

		View view = LayoutInflater.from(context).inflate(
				R.layout.shopping_popmenu, null);
		myGridView = (MyGridView) view.findViewById(R.id.GridView1);
		myGridView.setAdapter(new PopAdapter());

		myGridView.setFocusableInTouchMode(true);
		myGridView.setFocusable(true);

		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// The background drawable, together with setOutsideTouchable in showAsDropDown, lets the
		// popup react to touches outside its bounds.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
		myGridView.setOnItemClickListener(onItemClickListener);
	}

	/**
	 * Keeps the caller's list itself rather than a copy. Later addItem calls therefore add into
	 * that caller-owned list.
	 */
	public void addItems(ArrayList<HashMap<String, String>> items) {
		cat_list = items;
	}

	/**
	 * 添加子类项
	 */
	public void addItem(HashMap<String, String> h) {
		cat_list.add(h);
	}

	public void showAsDropDown(View parent) {
		// Despite the name, this places the popup at the top-left of the parent's window rather
		// than under an anchor. The y offset is scaled from 100 at 480 wide, so a 720-pixel screen
		// gives 150. Focus and outside-touch flags are set after showing, and update() applies
		// them.
		popupWindow.showAtLocation(parent,Gravity.LEFT|Gravity.TOP, 0, (int)((width/480.0f)*100));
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
		/**
		 * Caches each built row by position, and convertView is ignored. A cached row is returned
		 * as is, so later changes to that position's map do not appear.
		 */
		HashMap<Integer, View> lmap = new HashMap<Integer, View>();
		private holder h;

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
		class holder{
			TextView gouwutext0;
			TextView gouwutext1;
			TextView gouwutext2;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view;
			
			// Loaded on every getView call, including cache hits where it goes unused.
			Typeface iconfont = Typeface.createFromAsset(context.getAssets(), "iconfont/iconfont.ttf");
			if(lmap.get(position) == null){
				view = LayoutInflater.from(context).inflate(
						R.layout.simple_grid_item_3, null);
				
				h = new holder();
				h.gouwutext0 = (TextView) view.findViewById(R.id.gouwutext0);
				h.gouwutext1 = (TextView) view.findViewById(R.id.gouwutext1);
				h.gouwutext2 = (TextView) view.findViewById(R.id.gouwutext2);
				
				h.gouwutext0.setTypeface(iconfont);
				h.gouwutext1.setTypeface(iconfont);
						
				
				
				// A missing or malformed "color" makes parseColor throw. The empty catch then
				// leaves the layout's default color.
				try {
					h.gouwutext0.setTextColor(Color.parseColor(cat_list.get(position).get("color")));
				} catch (Exception e) {
				}
				
				Log.i("ccc", cat_list.get(position).get("icon")+"");
				
				
				// Positions 0 through 5 get fixed icon strings tuangou1 to tuangou6. Position 6
				// and beyond keep whatever icon text the layout has.
				if(position == 0){
					h.gouwutext1.setText(R.string.tuangou1);
				}else if(position == 1){
					h.gouwutext1.setText(R.string.tuangou2);
				}else if(position == 2){
					h.gouwutext1.setText(R.string.tuangou3);
				}else if(position == 3){
					h.gouwutext1.setText(R.string.tuangou4);
				}else if(position == 4){
					h.gouwutext1.setText(R.string.tuangou5);
				}else if(position == 5){
					h.gouwutext1.setText(R.string.tuangou6);
				}
				Log.i("ccc", "color:"+cat_list.get(position).get("color"));
				Log.i("ccc", "icon:"+cat_list.get(position).get("icon"));
				Log.i("ccc", "cat_name:"+cat_list.get(position).get("cat_name"));
				
				h.gouwutext1.setShadowLayer(1, 1, 1, Color.rgb(95,95,95));
				
				// The category label comes from "cat_name". A missing key yields null, which the
				// TextView shows as empty.
				h.gouwutext2.setText(cat_list.get(position).get("cat_name"));
				lmap.put(position, view);
				view.setTag(h);
			}else{
				view = lmap.get(position);
				h = (holder) view.getTag();
			}

			return view;
		}
	}
}
