/*
 * Adds a text header and a text footer to a ListView and drives them from touches and scrolling.
 * Pulling down past PULL_DISTANCE at the top of the list and releasing calls onRefresh. Tapping
 * the footer, or scrolling to the end with a finger down, calls onLoadMore. Each action then stays
 * locked until the caller calls stopRefresh or stopLoadMore.
 */
package com.solmeza.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A list with a pull-to-refresh header and a load-more footer. The header is the list's first
 * row, so the callers' positions start at 1.
 */
public class XListView extends ListView {

	/** Told when the user pulls the list down to refresh or asks for more rows. */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/**
	 * Measured in raw screen pixels between the down point and the finger's current position.
	 */
	private static final int PULL_DISTANCE = 60;
	private IXListViewListener mListener;
	private TextView mHeader;
	private TextView mFooter;
	private boolean mPullLoading;
	private boolean mRefreshing;
	/**
	 * -1 means no gesture is under way; ACTION_DOWN sets it and the release resets it.
	 */
	private float mDownY = -1;

	public XListView(Context context) {
		this(context, null);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHeader = makeRow(context, "下拉刷新");
		addHeaderView(mHeader);
		mFooter = makeRow(context, "查看更多");
		mFooter.setVisibility(View.GONE);
		mFooter.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(mFooter);
		setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int first, int visible, int total) {
				// total counts the header and footer, so total > 2 means at least one data row;
				// mDownY >= 0 limits the trigger to scrolls made with a finger down.
				if (total > 2 && first + visible >= total && mPullLoading
						&& mFooter.getVisibility() == View.VISIBLE && mDownY >= 0) {
					startLoadMore();
				}
			}
		});
	}

	private TextView makeRow(Context context, String text) {
		TextView row = new TextView(context);
		row.setText(text);
		row.setTextColor(Color.GRAY);
		row.setGravity(Gravity.CENTER);
		row.setPadding(0, 20, 0, 20);
		return row;
	}

	public void setPullLoadEnable(boolean enable) {
		mPullLoading = enable;
		mFooter.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	public void stopRefresh() {
		mRefreshing = false;
		mHeader.setText("下拉刷新");
	}

	public void stopLoadMore() {
		mFooter.setText("查看更多");
	}

	private void startLoadMore() {
		// The footer text doubles as the busy flag: while it reads "正在加载...", no further load
		// starts until stopLoadMore sets it back.
		if (mListener != null && mPullLoading && !"正在加载...".contentEquals(mFooter.getText())) {
			mFooter.setText("正在加载...");
			mListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Updates the hint only while the header row is visible and no refresh is running.
			if (mDownY >= 0 && getFirstVisiblePosition() == 0 && !mRefreshing) {
				mHeader.setText(ev.getRawY() - mDownY > PULL_DISTANCE ? "松开刷新" : "下拉刷新");
			}
			break;
		// Covers ACTION_UP and ACTION_CANCEL: a release more than 60 px below the down point, with
		// the list at its top, starts a refresh.
		default:
			if (mDownY >= 0 && getFirstVisiblePosition() == 0 && !mRefreshing
					&& ev.getRawY() - mDownY > PULL_DISTANCE && mListener != null) {
				mRefreshing = true;
				mHeader.setText("正在刷新...");
				mListener.onRefresh();
			}
			mDownY = -1;
			break;
		}
		// The list still gets every event, so normal scrolling and item clicks keep working.
		return super.onTouchEvent(ev);
	}
}
