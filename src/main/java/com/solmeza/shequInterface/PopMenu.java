/*
 * The ListView is backed by an ArrayAdapter over items, so addItems only appends and notifies. A
 * caller adds words, sets a click listener, shows the menu under an anchor view and closes it with
 * dismiss.
 */
package com.solmeza.shequInterface;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.ArrayList;

/**
 * The community's drop-down menu: a list of words shown under the view that opens it.
 */
public class PopMenu {
	private final ArrayList<String> items = new ArrayList<String>();
	private final ArrayAdapter<String> adapter;
	private final ListView listView;
	private final PopupWindow popupWindow;

	public PopMenu(Context context) {
		adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, items);
		listView = new ListView(context);
		listView.setAdapter(adapter);
		// A third of the screen width; for example, 1080 px gives 360.
		int width = context.getResources().getDisplayMetrics().widthPixels / 3;
		popupWindow = new PopupWindow(listView, width, ViewGroup.LayoutParams.WRAP_CONTENT);
		// The background is set together with outside-touchable so that a touch outside closes the
		// window; focusable lets the list take key and back presses.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
	}

	public void addItems(String[] words) {
		for (String word : words) {
			// Repeated calls append, and duplicate words are kept.
			items.add(word);
		}
		adapter.notifyDataSetChanged();
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		listView.setOnItemClickListener(listener);
	}

	public void showAsDropDown(View anchor) {
		popupWindow.showAsDropDown(anchor);
	}

	public void dismiss() {
		popupWindow.dismiss();
	}
}
