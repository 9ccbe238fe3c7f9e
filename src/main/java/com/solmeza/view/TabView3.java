/*
 * Passes every constructor argument unchanged to TabView1 and adds nothing, so it behaves
 * identically.
 */
package com.solmeza.view;

import android.content.Context;
import android.os.Handler;

/**
 * The same tabs as TabView1.
 */
public class TabView3 extends TabView1 {
	public TabView3(Context context, Handler handler, int orientation, int buttonWidth) {
		super(context, handler, orientation, buttonWidth);
	}
}
