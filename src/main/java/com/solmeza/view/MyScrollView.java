package com.solmeza.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A scrolling page that reports reaching its bottom, once per page while one is loading.
 */
public class MyScrollView extends ScrollView {

	/** Told when the page is scrolled to its bottom. */
	public interface ScrollBottomListener {
		void scrollBottom();
	}

	private ScrollBottomListener mListener;
	private boolean mLoading;

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollBottomListener(ScrollBottomListener listener) {
		mListener = listener;
	}

	/** True while a page loads: no more reports until it is set back to false. */
	public void setState(boolean loading) {
		mLoading = loading;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mListener != null && !mLoading && getChildCount() > 0
				&& t + getHeight() >= getChildAt(0).getMeasuredHeight()) {
			mListener.scrollBottom();
		}
	}
}
