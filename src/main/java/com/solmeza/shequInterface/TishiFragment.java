package com.solmeza.shequInterface;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.zhlc.R;
import com.solmeza.mainInterface.LoginActivity;

/**
 * The prompt shown in the community's centre frame to a user who is not logged in; a tap opens
 * the login screen.
 */
public class TishiFragment extends Fragment {
	private Context mContext;

	public TishiFragment() {
	}

	@SuppressLint("ValidFragment")
	public TishiFragment(Context mContext) {
		this.mContext = mContext;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (mContext == null) {
			mContext = getActivity();
		}
		View view = inflater.inflate(R.layout.tishi, null);
		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mContext.startActivity(new Intent(mContext, LoginActivity.class));
			}
		});
		return view;
	}
}
