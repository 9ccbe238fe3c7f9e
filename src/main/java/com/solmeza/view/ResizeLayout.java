package com.solmeza.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A layout that reports its new bounds when its size changes, as when the keyboard opens or
 * closes.
 */
public class ResizeLayout extends LinearLayout {

	/** Told the layout's new bounds. */
	public interface OnResizeListener {
		void OnResize(int l, int t, int r, int b);
	}

	private OnResizeListener mListener;

	public ResizeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnResizeListener(OnResizeListener listener) {
		mListener = listener;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (changed && mListener != null) {
			mListener.OnResize(l, t, r, b);
		}
	}
}
