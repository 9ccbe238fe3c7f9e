/*
 * The six ids in ITEMS are bound in order, so a row's index is both the switch case in show and
 * the what sent to the main handler. Each choice builds a fresh fragment from the context, handler
 * and sizes given to the constructor. It then replaces the centre frame and calls
 * CommunityActivity.showLeft.
 */
package com.solmeza.shequInterface;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.zhlc.R;
import com.solmeza.mainInterface.CommunityActivity;

/**
 * The community's left menu: tweets, forum, events, friends, messages and me. A choice puts that
 * section in the centre frame, tells the community screen which section it is (what 0 to 5) and
 * closes the menu.
 */
public class LeftFragment extends Fragment {
	/**
	 * Index i here becomes section i in show, so moving an id changes which fragment that row
	 * opens and which what is sent.
	 */
	private static final int[] ITEMS = { R.id.dongtaiLayout, R.id.luntanLayout, R.id.huodongLayout,
			R.id.linjuLayout, R.id.xiaoxiLayout, R.id.grzxLayout };
	private FragmentActivity mContext;
	private Handler mainhandler;
	private int width, height;

	/**
	 * Used when the framework re-creates the fragment; the handler and sizes then stay unset, and
	 * only mContext is recovered in onCreateView.
	 */
	public LeftFragment() {
	}

	@SuppressLint("ValidFragment")
	public LeftFragment(FragmentActivity mContext, Handler mainhandler, int width, int height) {
		this.mContext = mContext;
		this.mainhandler = mainhandler;
		this.width = width;
		this.height = height;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (mContext == null) {
			mContext = getActivity();
		}
		View view = inflater.inflate(R.layout.left_fragment, null);
		for (int i = 0; i < ITEMS.length; i++) {
			// Copied into a final local so each listener keeps its own index.
			final int section = i;
			view.findViewById(ITEMS[i]).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					show(section);
				}
			});
		}
		return view;
	}

	private void show(int section) {
		Fragment fragment;
		switch (section) {
		case 0:
			fragment = new DongtaiFragment(mContext, mainhandler, width, height, "all");
			break;
		case 1:
			fragment = new LuntanFragment(mContext, mainhandler, width, height);
			break;
		case 2:
			fragment = new HuodongFragment(mContext, mainhandler, width, height);
			break;
		case 3:
			// The friends section is also given CommunityActivity.isneighbor, as read at the
			// moment of the tap.
			fragment = new LinjuFragment(mContext, mainhandler, width, height, null, CommunityActivity.isneighbor);
			break;
		case 4:
			fragment = new XiaoxiFragment(mContext, mainhandler, width, height);
			break;
		// Index 5 lands here and gets PersonalFragment, which starts its own activity when its
		// view is created.
		default:
			fragment = new PersonalFragment();
			break;
		}
		mContext.getSupportFragmentManager().beginTransaction().replace(R.id.center_frame, fragment)
				.commitAllowingStateLoss();
		// Sent before the menu call; the cast below requires the host to be CommunityActivity.
		mainhandler.sendEmptyMessage(section);
		((CommunityActivity) mContext).showLeft();
	}
}
