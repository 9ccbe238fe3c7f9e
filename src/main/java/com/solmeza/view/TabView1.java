package com.solmeza.view;

import android.content.Context;
import android.os.Handler;

/**
 * TabView2 with its tab buttons in a row, each as wide as the caller gives.
 */
public class TabView1 extends TabView2 {
	public TabView1(Context context, Handler handler, int orientation, int buttonWidth) {
		super(context, handler, orientation, buttonWidth);
	}
}
