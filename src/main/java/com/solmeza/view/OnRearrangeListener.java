/*
 * Declares one callback, onRearrange, taking an old and new index.
 */
package com.solmeza.view;

public interface OnRearrangeListener {

	public abstract void onRearrange(int oldIndex, int newIndex);

}
