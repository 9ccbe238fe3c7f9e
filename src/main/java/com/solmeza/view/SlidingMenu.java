package com.solmeza.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A left menu beside a centre view: showing the menu slides the centre view to the right, and
 * calling showLeftView again slides it back.
 */
public class SlidingMenu extends FrameLayout {
	private View mLeftView;
	private View mCenterView;

	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setLeftView(View view) {
		int width = getResources().getDisplayMetrics().widthPixels * 3 / 4;
		addView(view, new LayoutParams(width, LayoutParams.MATCH_PARENT));
		view.setVisibility(View.GONE);
		mLeftView = view;
	}

	public void setCenterView(View view) {
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mCenterView = view;
	}

	/** Opens the left menu, or closes it when it is open. */
	public void showLeftView() {
		boolean open = mLeftView.getVisibility() != View.VISIBLE;
		mLeftView.setVisibility(open ? View.VISIBLE : View.GONE);
		mCenterView.setTranslationX(open ? mLeftView.getLayoutParams().width : 0);
	}
}
