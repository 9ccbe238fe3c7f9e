/*
 * A ScrollView that detects when scrolling has stopped by polling the scroll offset every 100 ms
 * after startScrollerTask is called. It then tells a listener that scrolling stopped and whether
 * the view rests at the top edge, the bottom edge or in between.
 */
package com.solmeza.util;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.ScrollView;

public class VerticalScrollViewCustom extends ScrollView {

	public interface OnScrollStopListner {
		void onScrollStoped();

		void onScrollToTopEdge();

		void onScrollToBottomEdge();
		
		void onScrollToMiddle();
	}

	private int newCheck = 100;
	private OnScrollStopListner onScrollstopListner;
	private int intitPosition;
	private int childHeight = 0;

	public VerticalScrollViewCustom(Context context) {
		super(context);
	}

	public void setOnScrollStopListner(OnScrollStopListner listener) {
		onScrollstopListner = listener;
	}

	public void startScrollerTask() {
		intitPosition = getScrollY();
		postDelayed(scrollerTask, newCheck);
		checkTotalHeight();
	}

	private Runnable scrollerTask = new Runnable() {

		@Override
		public void run() {

			int newPosition = getScrollY();
			// An unchanged offset across one 100 ms interval counts as stopped; otherwise the new
			// offset is saved and the check is posted again.
			if (intitPosition - newPosition == 0) {

				// has stopped

				if (onScrollstopListner != null) {
					onScrollstopListner.onScrollStoped();
					Rect outRect = new Rect();
					getDrawingRect(outRect);
					// Top is checked first, so content no taller than the view reports top rather
					// than bottom.
					if (getScrollY() == 0) {
						onScrollstopListner.onScrollToTopEdge();
					} else if (childHeight + getPaddingTop()
							+ getPaddingBottom() == outRect.bottom) {
						onScrollstopListner.onScrollToBottomEdge();
					}else{
						onScrollstopListner.onScrollToMiddle();
					}
				}

			} else {
				intitPosition = getScrollY();
				postDelayed(scrollerTask, newCheck);
			}
		}
	};

	private void checkTotalHeight() {
		for (int i = 0; i < getChildCount(); i++) {
			View view = getChildAt(i);
			// Keeps the height of the last child, which for a ScrollView is its single allowed
			// child.
			childHeight = view.getHeight();
		}
	}

}
