/*
 * Shows a popup grid of categories under a top offset. The constructor inflates shopping_popmenu,
 * attaches a PopAdapter that reads cat_list, and wraps the view in a full-width PopupWindow.
 * Callers fill the items with addItems or addItem, set a click listener, then call showAsDropDown.
 * The adapter builds each cell once per position and picks an icon-font string resource by
 * position.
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
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.zhlc.R;
import com.solmeza.view.MyGridView;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressWarnings("deprecation")
public class ShoppingPopMenu {
	private ArrayList<HashMap<String, String>> cat_list;
	private PopupWindow popupWindow;
	private Context context; 
	private Handler handler;
	private MyGridView myGridView;
	/**
	 * Screen width in pixels, used only to scale the popup's top offset.
	 */
	private int width;
	public ShoppingPopMenu(Context context,Handler handler,int width) {
		this.context=context;
		this.handler=handler;
		this.width=width;
		cat_list=new ArrayList<HashMap<String,String>>();
		/**以下是显示在商品页面的列表框*/
		LayoutInflater popmenu = LayoutInflater.from(context);
		View v = popmenu.inflate(R.layout.shopping_popmenu,null);
		myGridView = (MyGridView) v.findViewById(R.id.GridView1);
		myGridView.setAdapter(new PopAdapter());
		myGridView.setFocusableInTouchMode(true);
		myGridView.setFocusable(true);
		// Full width, height wrapping the grid. The empty BitmapDrawable background lets the popup
		// react to touches outside it.
		popupWindow = new PopupWindow(v,LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		myGridView.setOnItemClickListener(listener);
	}
	public void addItems(ArrayList<HashMap<String, String>> items) {
		// Swaps the list reference the adapter reads. Cells already built stay cached in lmap
		// under their positions.
		this.cat_list = items;
	}

	public void addItem(HashMap<String,String>item) {
		cat_list.add(item);
	}

	/**
	 * 以下方法为PopupMenu的展示方法
	 * */
	public void showAsDropDown(View parent) {
		// Scales a 100-unit offset from a 480-pixel reference. For example, width 1080 gives 225
		// px below the top.
		int yPos = (int) ((width/480f)*100);
		popupWindow.showAtLocation(parent, Gravity.TOP | Gravity.LEFT, 0, yPos);
		// Focus and outside touch are set after showing, and update() applies them to the visible
		// popup.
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
		 * Cache of built cells keyed by position. convertView is never reused, and each position
		 * is inflated at most once.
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
         private holder h;
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view;
			// The icon font is loaded from assets on every call, including calls that reach the
			// cached branch.
			Typeface iconfont = Typeface.createFromAsset(context.getAssets(),
					"iconfont/iconfont.ttf");
			if (lmap.get(position) == null) {
				view = LayoutInflater.from(context).inflate(
						R.layout.simple_grid_item_3, null);
				h=new holder();
				h.gouwutext0=(TextView)view.findViewById(R.id.gouwutext0);
				h.gouwutext1=(TextView)view.findViewById(R.id.gouwutext1);
				h.gouwutext2=(TextView)view.findViewById(R.id.gouwutext2);
				h.gouwutext0.setTypeface(iconfont);
				h.gouwutext1.setTypeface(iconfont);
				// A missing or malformed "color" value leaves the layout's text colour.
				String color = cat_list.get(position).get("color");
				if (color != null) {
					try {
						h.gouwutext0.setTextColor(Color.parseColor(color));
					} catch (IllegalArgumentException e) {
						Log.w("ccc", "bad color: " + color);
					}
				}
				Log.i("ccc", ""+cat_list.get(position).get("icon"));
				// Picks an icon glyph by position. Positions above 5 keep the layout's own text.
				if(position==0){
					h.gouwutext1.setText(R.string.tuangou4);
				}else if(position==1){
					h.gouwutext1.setText(R.string.stdk);
				}else if(position==2){
					h.gouwutext1.setText(R.string.jtbj);
				}else if(position==3){
					h.gouwutext1.setText(R.string.zhoubian3);
				}else if(position==4){
					h.gouwutext1.setText(R.string.tuangou1);
				}else if(position==5){
					h.gouwutext1.setText(R.string.sfby);
				}
				h.gouwutext1.setShadowLayer(1, 1, 1, Color.rgb(95, 95, 95));
				// The category label comes from "cat_name". The cell is then cached and tagged
				// with its holder.
				h.gouwutext2.setText(cat_list.get(position).get("cat_name"));
				lmap.put(position, view);
				view.setTag(h);
			} else {
				// A cached cell is returned as it is, so later changes to cat_list do not update
				// it.
				view = lmap.get(position);
				h=(holder)view.getTag();
			}
			return view;
		}
		
		class holder{
			TextView gouwutext0,gouwutext1,gouwutext2;
		}
	}

}
