/*
 * Lays its children out as square tiles, three per row, each a third of the width. It turns
 * touches into taps and long-press drags. ACTION_DOWN records the tile under the finger and
 * schedules the long-press runnable. ACTION_UP either moves the dragged child to the tile under
 * the finger and reports the old and new positions, or reports a tap if the touch ended on the
 * tile where it began.
 */
package com.solmeza.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

/**
 * A grid of tiles, three to a row. A tap reports the tile to the item click listener; a long
 * press picks a tile up, and dropping it on another tile's place moves it there and reports the
 * move to the rearrange listener.
 */
public class DraggableGridView extends ViewGroup {
	private static final int COLUMNS = 3;
	private OnRearrangeListener mRearrangeListener;
	private AdapterView.OnItemClickListener mClickListener;
	/**
	 * Index of the tile picked up by a long press, or -1 when none is.
	 */
	private int mDragged = -1;
	private int mDownIndex = -1;
	private boolean mLongPressed;
	/**
	 * Fires 500 ms after ACTION_DOWN unless ACTION_UP or ACTION_CANCEL removes it first.
	 */
	private final Runnable mLongPress = new Runnable() {
		@Override
		public void run() {
			mLongPressed = true;
			mDragged = mDownIndex;
		}
	};

	public DraggableGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnRearrangeListener(OnRearrangeListener listener) {
		mRearrangeListener = listener;
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mClickListener = listener;
	}

	private int tileSize() {
		return getWidth() / COLUMNS;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int size = width / COLUMNS;
		int spec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(spec, spec);
		}
		// Rounds up: seven tiles need (7 + 2) / 3 = 3 rows.
		int rows = (getChildCount() + COLUMNS - 1) / COLUMNS;
		setMeasuredDimension(width, rows * size);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int size = (r - l) / COLUMNS;
		for (int i = 0; i < getChildCount(); i++) {
			int x = (i % COLUMNS) * size, y = (i / COLUMNS) * size;
			getChildAt(i).layout(x, y, x + size, y + size);
		}
	}

	/** The tile under a point, or -1. */
	private int getIndexOf(float x, float y) {
		int size = tileSize();
		if (size <= 0 || x < 0 || y < 0 || x >= size * COLUMNS) {
			return -1;
		}
		// With a width of 300 each tile is 100, so the point (250, 130) falls on row 1, column 2,
		// which is index 5.
		int index = (int) (y / size) * COLUMNS + (int) (x / size);
		return index < getChildCount() ? index : -1;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownIndex = getIndexOf(event.getX(), event.getY());
			mLongPressed = false;
			postDelayed(mLongPress, 500);
			return true;
		case MotionEvent.ACTION_UP:
			removeCallbacks(mLongPress);
			int upIndex = getIndexOf(event.getX(), event.getY());
			if (mLongPressed && mDragged >= 0) {
				if (upIndex >= 0 && upIndex != mDragged) {
					View tile = getChildAt(mDragged);
					// Removing first shifts the later children, so addView at upIndex places the
					// tile exactly at the drop position: moving 0 to 2 in [A, B, C] gives [B, C,
					// A].
					removeViewAt(mDragged);
					addView(tile, upIndex);
					if (mRearrangeListener != null) {
						mRearrangeListener.onRearrange(mDragged, upIndex);
					}
				}
			} else if (upIndex >= 0 && upIndex == mDownIndex && mClickListener != null) {
				// The parent is null because this is not an AdapterView; position and id both
				// carry the tile index.
				mClickListener.onItemClick(null, getChildAt(upIndex), upIndex, upIndex);
			}
			// Cleared after every release so the next gesture starts with no tile picked up.
			mDragged = -1;
			return true;
		case MotionEvent.ACTION_CANCEL:
			removeCallbacks(mLongPress);
			mDragged = -1;
			return true;
		default:
			return true;
		}
	}
}
