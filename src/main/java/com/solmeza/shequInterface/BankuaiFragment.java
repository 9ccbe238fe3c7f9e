/*
 * Shows a grid of eight icon-font text tiles, sizes each tile from a screen width, and opens
 * BankuaiInfoActivity with the tapped tile's text. The width and Context arrive through the
 * two-argument constructor or are restored in onCreate. onCreateView inflates the layout, applies
 * the font and sizes the tiles. onActivityCreated attaches click handlers to the TextViews found
 * in onCreateView, so it must run after it. Every tile sends its label under the key
 * "bankuaiming", which the opened activity shows as its title.
 */
package com.solmeza.shequInterface;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.zhlc.R;

/**
 * Holds a caller-supplied Context and screen width instead of reading them from arguments. When the
 * system recreates it through the no-argument constructor, the width comes back from saved state and
 * the Context from the host activity; the lint check is silenced for the extra constructor.
 */
@SuppressLint("ValidFragment")
public class BankuaiFragment extends Fragment{
	/**
	 * Used to load assets and to start activities; onCreate falls back to the host activity when
	 * the fragment was built through the no-argument constructor.
	 */
	private Context mContext ;
	/**
	 * Screen width in pixels that every tile size is scaled by, against a 480-pixel reference;
	 * saved under "width" so it survives recreation. If neither the constructor nor saved state
	 * supplies it, it stays 0 and every tile is sized 0 by 0.
	 */
	private int width;
	private TextView bankuaitext1,bankuaitext2,bankuaitext3,bankuaitext4,bankuaitext5,bankuaitext6,bankuaitext7,bankuaitext8;
	
	/**
	 * Needed so the framework can recreate the fragment; onCreate then fills in both fields.
	 */
	public BankuaiFragment() {
	}
	
	@SuppressLint("ValidFragment")
	public BankuaiFragment(Context context,int width) {
		mContext = context;
		this.width = width;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps a Context passed to the constructor and only uses getActivity when none was given.
		if (mContext == null) {
			mContext = getActivity();
		}
		// The containsKey check keeps a constructor-supplied width when the bundle lacks the key,
		// since getInt would return 0.
		if (savedInstanceState != null && savedInstanceState.containsKey("width")) {
			width = savedInstanceState.getInt("width");
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Read back by the restore step in onCreate.
		outState.putInt("width", width);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mView = inflater.inflate(R.layout.bankuai, null);
		Typeface iconfont = Typeface.createFromAsset(mContext.getAssets(), "iconfont/iconfont.ttf");
		
		bankuaitext1 = (TextView) mView.findViewById(R.id.bankuaitext1);
		bankuaitext2 = (TextView) mView.findViewById(R.id.bankuaitext2);
		bankuaitext3 = (TextView) mView.findViewById(R.id.bankuaitext3);
		bankuaitext4 = (TextView) mView.findViewById(R.id.bankuaitext4);
		bankuaitext5 = (TextView) mView.findViewById(R.id.bankuaitext5);
		bankuaitext6 = (TextView) mView.findViewById(R.id.bankuaitext6);
		bankuaitext7 = (TextView) mView.findViewById(R.id.bankuaitext7);
		bankuaitext8 = (TextView) mView.findViewById(R.id.bankuaitext8);
		
		bankuaitext1.setTypeface(iconfont);
		bankuaitext2.setTypeface(iconfont);
		bankuaitext3.setTypeface(iconfont);
		bankuaitext4.setTypeface(iconfont);
		bankuaitext5.setTypeface(iconfont);
		bankuaitext6.setTypeface(iconfont);
		bankuaitext7.setTypeface(iconfont);
		bankuaitext8.setTypeface(iconfont);
		
		// Each tile's size is a fixed design size in 480-pixel units times width/480f. The float
		// divisor keeps the fraction: with width 720 the first tile becomes 397 by 172 pixels
		// (265*1.5 = 397.5 and 115*1.5 = 172.5, both truncated). Integer division would give a
		// factor of 1 and leave it at 265 by 115. The params object is edited in place and set
		// back so the new size takes effect.
		ViewGroup.LayoutParams layoutParams = bankuaitext1.getLayoutParams();
		layoutParams.width = (int) (265*(width/480f));
		layoutParams.height = (int) (115*(width/480f));
		bankuaitext1.setLayoutParams(layoutParams);
		
		layoutParams = bankuaitext2.getLayoutParams();
		layoutParams.width = (int) (210*(width/480f));
		layoutParams.height = (int) (115*(width/480f));
		bankuaitext2.setLayoutParams(layoutParams);
		
		layoutParams = bankuaitext3.getLayoutParams();
		layoutParams.width = (int) (120*(width/480f));
		layoutParams.height = (int) (110*(width/480f));
		bankuaitext3.setLayoutParams(layoutParams);
		
		layoutParams = bankuaitext4.getLayoutParams();
		layoutParams.width = (int) (120*(width/480f));
		layoutParams.height = (int) (110*(width/480f));
		bankuaitext4.setLayoutParams(layoutParams);
		
		layoutParams = bankuaitext5.getLayoutParams();
		// The fifth tile is the only square one, 230 by 230 units.
		layoutParams.width = (int) (230*(width/480f));
		layoutParams.height = (int) (230*(width/480f));
		bankuaitext5.setLayoutParams(layoutParams);
		
		layoutParams = bankuaitext6.getLayoutParams();
		layoutParams.width = (int) (120*(width/480f));
		layoutParams.height = (int) (180*(width/480f));
		bankuaitext6.setLayoutParams(layoutParams);
		
		layoutParams = bankuaitext7.getLayoutParams();
		layoutParams.width = (int) (120*(width/480f));
		layoutParams.height = (int) (125*(width/480f));
		bankuaitext7.setLayoutParams(layoutParams);
		
		layoutParams = bankuaitext8.getLayoutParams();
		// The eighth tile is the widest; at width 1080 it becomes 798 by 315 pixels (355*2.25 =
		// 798.75 truncated, 140*2.25 = 315).
		layoutParams.width = (int) (355*(width/480f));
		layoutParams.height = (int) (140*(width/480f));
		bankuaitext8.setLayoutParams(layoutParams);
		
		return mView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Each listener reads its TextView field at click time, so a tap sends whatever text that
		// tile shows then.
		bankuaitext1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Launches from mContext, the constructor-supplied Context when one was given,
				// rather than from the fragment itself.
				Intent intent=new Intent(mContext,BankuaiInfoActivity.class);
				Bundle bundle=new Bundle();
				bundle.putString("bankuaiming", bankuaitext1.getText().toString());
				intent.putExtras(bundle);
				mContext.startActivity(intent);
				
			}
		});
		bankuaitext2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(mContext,BankuaiInfoActivity.class);
				Bundle bundle=new Bundle();
				bundle.putString("bankuaiming",  bankuaitext2.getText().toString());
				intent.putExtras(bundle);
				mContext.startActivity(intent);
				
			}
		});
		bankuaitext3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(mContext,BankuaiInfoActivity.class);
				Bundle bundle=new Bundle();
				bundle.putString("bankuaiming",  bankuaitext3.getText().toString());
				intent.putExtras(bundle);
				mContext.startActivity(intent);
				
			}
		});
		bankuaitext4.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(mContext,BankuaiInfoActivity.class);
				Bundle bundle=new Bundle();
				bundle.putString("bankuaiming",  bankuaitext4.getText().toString());
				intent.putExtras(bundle);
				mContext.startActivity(intent);
				
			}
		});
		bankuaitext5.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(mContext,BankuaiInfoActivity.class);
				Bundle bundle=new Bundle();
				bundle.putString("bankuaiming",  bankuaitext5.getText().toString());
				intent.putExtras(bundle);
				mContext.startActivity(intent);
				
			}
		});
		bankuaitext6.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(mContext,BankuaiInfoActivity.class);
				Bundle bundle=new Bundle();
				bundle.putString("bankuaiming",  bankuaitext6.getText().toString());
				intent.putExtras(bundle);
				mContext.startActivity(intent);
				
			}
		});
		bankuaitext7.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(mContext,BankuaiInfoActivity.class);
				Bundle bundle=new Bundle();
				bundle.putString("bankuaiming",  bankuaitext7.getText().toString());
				intent.putExtras(bundle);
				mContext.startActivity(intent);
				
			}
		});
		bankuaitext8.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(mContext,BankuaiInfoActivity.class);
				Bundle bundle=new Bundle();
				bundle.putString("bankuaiming",  bankuaitext8.getText().toString());
				intent.putExtras(bundle);
				mContext.startActivity(intent);
				
			}
		});
	}
}
