package com.solmeza.mainInterface;

import java.util.List;

import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * The banner pages: the views that the caller hands in, each telling the handler (what 3) when
 * it is tapped. Pages are rebuilt on every change, as the callers wrap around by notifying.
 */
public class ViewPagerAdapter1 extends PagerAdapter {
	private final List<View> views;
	private final Handler handler;

	public ViewPagerAdapter1(List<View> views, Handler handler) {
		this.views = views;
		this.handler = handler;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(View container, int position) {
		View page = views.get(position);
		if (page.getParent() != null) {
			((ViewGroup) page.getParent()).removeView(page);
		}
		((ViewGroup) container).addView(page);
		page.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handler.sendEmptyMessage(3);
			}
		});
		return page;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewGroup) container).removeView((View) object);
	}
}
