package com.solmeza.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * A list that shows all its rows inside a scrolling page; a long press on a row asks whether to
 * delete it, and the callback then runs off the main thread, as the callers post to the server.
 */
public class MyDeleteListView extends ListView {

	/** Told which row the user chose to delete. */
	public interface OnDeleteCallback {
		void onDelete(AdapterView<?> parent, int position);
	}

	private OnDeleteCallback mCallback;

	public MyDeleteListView(Context context) {
		super(context);
		setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(final AdapterView<?> parent, View view, final int position, long id) {
				if (mCallback == null) {
					return false;
				}
				new AlertDialog.Builder(getContext()).setMessage("确定删除？")
						.setPositiveButton("删除", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								new Thread(new Runnable() {
									@Override
									public void run() {
										mCallback.onDelete(parent, position);
									}
								}).start();
							}
						}).setNegativeButton("取消", null).show();
				return true;
			}
		});
	}

	public void setOnItemDeleteCallback(OnDeleteCallback callback) {
		mCallback = callback;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
