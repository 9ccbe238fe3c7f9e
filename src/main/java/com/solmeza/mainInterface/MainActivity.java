/*
 * Builds a four-tab screen in a TabHost, with each tab hosting its own activity, and switches tabs
 * from a bottom RadioGroup rather than from the TabHost's own indicators. Picking a radio button
 * shows the tab whose tag matches it and recolors all four buttons: the chosen one turns blue and
 * the rest turn grey, and the fourth button also swaps its icon. Two broadcast receivers are
 * registered in onCreate and unregistered in onDestroy. They let other screens hide or show the
 * radio bar, or jump straight to the "我" tab. onResume and onPause report the activity to
 * XGPushManager.
 */
package com.solmeza.mainInterface;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import com.example.zhlc.R;
import com.tencent.android.tpush.XGPushManager;

public class MainActivity extends TabActivity 
{

	/**
	 * Read by the checked-change listener and by both receivers, so it is assigned in onCreate
	 * before either receiver is registered.
	 */
	private RadioGroup radioGroup;
	private TextView main_tab_new_message;
	/**
	 * Tabs are switched by tag through this host, using the tag strings given to newTabSpec.
	 */
	private TabHost tabHost;
	
	//广播接收器
	private HintRadioReciver hintRadioReciver;
	/**
	 * Both receivers are kept as fields so that onDestroy unregisters the same instances that
	 * onCreate registered.
	 */
	private PersonalReciver personalReciver;
	
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView, or Android throws when the
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.setContentView(R.layout.main);
		
		// getTabHost looks up the TabHost in the layout set on the line above, so this call has to
		// come after setContentView.
		tabHost = getTabHost();
		
		// Tab for Service
		TabSpec serviceActivity = tabHost.newTabSpec("服务");
		// setting Title for the Tab
		serviceActivity .setIndicator("服务");
		// The tag given to newTabSpec is the key that setCurrentTabByTag uses later, so renaming a
		// tag here breaks the matching case in the listener and in PersonalReciver.
		Intent photosIntent = new Intent().setClass(this, ServiceActivity.class);
		serviceActivity.setContent(photosIntent);
		tabHost.addTab(serviceActivity);
 
		// Tab for Shopping
		TabSpec shoppingpActivity = tabHost.newTabSpec("购物");
		// setting Title for the Tab
		shoppingpActivity.setIndicator("购物");
		Intent songsIntent = new Intent().setClass(this, ShoppingActivity.class);
		shoppingpActivity.setContent(songsIntent);
		tabHost.addTab(shoppingpActivity);
		
		// Tab for Community
		TabSpec communityActivity = tabHost.newTabSpec("社区");
		communityActivity.setIndicator("社区");
		Intent videosIntent = new Intent().setClass(this, CommunityActivity.class);
		communityActivity.setContent(videosIntent);
		tabHost.addTab(communityActivity);
		
		// Tab for Personal Center
		TabSpec personalCenterActivity = tabHost.newTabSpec("我");
		personalCenterActivity.setIndicator("我");
		Intent personalCenterIntent = new Intent().setClass(this, PersonalCenterActivity.class);
		personalCenterActivity.setContent(personalCenterIntent);
		tabHost.addTab(personalCenterActivity);			
		
		//设置默认选择的页面为主页
		tabHost.setCurrentTab(0);
		
		//底部导航按钮初始化与监听
		this.radioGroup=(RadioGroup) this.findViewById(R.id.main_tab_group);
		
		/*
		  radioGroup监听器（设置被选中后界面）
		*/
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) 
			{
				// Maps radio_button0..3 to the tags "服务", "购物", "社区" and "我". Every case switches
				// the tab first and then resets all four button colors, so exactly one button is
				// blue afterwards.
				switch(checkedId)
				{
				
				case R.id.radio_button0:
					MainActivity.this.tabHost.setCurrentTabByTag("服务");
					//设置底部导航按钮字体颜色
					int selectedItemId0 = group.getCheckedRadioButtonId();
		            // Inside this callback, the group's checked id is the same as checkedId, so
		            // this is the button that was just tapped.
		            RadioButton selectedItem0 = (RadioButton) findViewById(selectedItemId0);
		            // Selected text is rgb(75,167,232). Unselected text is grey rgb(106,106,106).
		            selectedItem0.setTextColor(Color.rgb(75,167,232));	
		            
		            RadioButton rb1 = (RadioButton) findViewById(R.id.radio_button1);
		            rb1.setTextColor(Color.rgb(106,106,106));	
		            
		            RadioButton rb2 = (RadioButton) findViewById(R.id.radio_button2);
		            rb2.setTextColor(Color.rgb(106,106,106));	
		            
		            RadioButton rb3 = (RadioButton) findViewById(R.id.radio_button3);
		            rb3.setTextColor(Color.rgb(106,106,106));	
		            // radio_button3 is the only button whose icon changes: wo while unselected and
		            // wo1 while selected. The icons of the other buttons are never touched here.
		            rb3.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.wo, 0, 0);	
					break;
					
				case R.id.radio_button1:
					MainActivity.this.tabHost.setCurrentTabByTag("购物");
					//设置底部导航按钮字体颜色
					int selectedItemId1 = group.getCheckedRadioButtonId();
		            RadioButton selectedItem1 = (RadioButton) findViewById(selectedItemId1);
		            selectedItem1.setTextColor(Color.rgb(75,167,232));	
		            
		            RadioButton rb9 = (RadioButton) findViewById(R.id.radio_button0);
		            rb9.setTextColor(Color.rgb(106,106,106));	
		            
		            RadioButton rb7 = (RadioButton) findViewById(R.id.radio_button2);
		            rb7.setTextColor(Color.rgb(106,106,106));
		            
		            RadioButton rb8 = (RadioButton) findViewById(R.id.radio_button3);
		            rb8.setTextColor(Color.rgb(106,106,106));
		            rb8.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.wo, 0, 0);	
					break;
					
				case R.id.radio_button2:
					MainActivity.this.tabHost.setCurrentTabByTag("社区");
					//设置底部导航按钮字体颜色
					int selectedItemId2 = group.getCheckedRadioButtonId();
		            RadioButton selectedItem2 = (RadioButton) findViewById(selectedItemId2);
		            selectedItem2.setTextColor(Color.rgb(75,167,232));	
		            
		            RadioButton rb5 = (RadioButton) findViewById(R.id.radio_button1);
		            rb5.setTextColor(Color.rgb(106,106,106));	
		            
		            RadioButton rb6 = (RadioButton) findViewById(R.id.radio_button0);
		            rb6.setTextColor(Color.rgb(106,106,106));	
		            
		            RadioButton rb10 = (RadioButton) findViewById(R.id.radio_button3);
		            rb10.setTextColor(Color.rgb(106,106,106));
		            rb10.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.wo, 0, 0);	
					break;
					
				case R.id.radio_button3:
				{
					MainActivity.this.tabHost.setCurrentTabByTag("我");
					//设置底部导航按钮字体颜色
					int selectedItemId3 = group.getCheckedRadioButtonId();
		            RadioButton selectedItem3 = (RadioButton) findViewById(selectedItemId3);
		            selectedItem3.setTextColor(Color.rgb(75,167,232));
		            // Gives the "我" button its selected icon, mirroring the wo icon that the other
		            // cases restore.
		            selectedItem3.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.wo1, 0, 0);
		            		            
		            RadioButton rb11 = (RadioButton) findViewById(R.id.radio_button1);
		            rb11.setTextColor(Color.rgb(106,106,106));	
		            
		            RadioButton rb12 = (RadioButton) findViewById(R.id.radio_button2);
		            rb12.setTextColor(Color.rgb(106,106,106));	
		            
		            RadioButton rb4 = (RadioButton) findViewById(R.id.radio_button0);
		            rb4.setTextColor(Color.rgb(106,106,106));	
					break;
				}
				}
			}
		});	
		
		/******************************广播接收器的注册*************************************/
		hintRadioReciver = new HintRadioReciver();
		IntentFilter initFilter = new IntentFilter();
		// Only broadcasts whose action matches this string reach the hide/show receiver, so
		// senders must use exactly this action.
		initFilter.addAction("com.solmeza.hintradio");
		this.registerReceiver(hintRadioReciver, initFilter);
		
		personalReciver = new PersonalReciver();
		IntentFilter initFilter_1 = new IntentFilter();
		// Broadcasts with this action send the user to the "我" tab.
		initFilter_1.addAction("com.solmeza.personal");
		this.registerReceiver(personalReciver, initFilter_1);
		
		
	}//end of onCreate
	
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with onActivityStoped in onPause, so the push library sees every foreground
		// period start and end.
		XGPushManager.onActivityStarted(this);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Stores the new intent so that later getIntent calls return it instead of the one that
		// first launched the activity.
		setIntent(intent);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		XGPushManager.onActivityStoped(this);
	}
	
	/***************************广播接收器的代码块********************************/
	/*隐藏或显示底部导航按钮*/
	private class HintRadioReciver extends BroadcastReceiver
	{

		@Override
		public void onReceive(Context context, Intent intent) {
			// Reads the "type" extra. "hint" sets GONE, which removes the bar from layout so the
			// tab content can use its space. "show" sets VISIBLE. Any other value leaves the bar
			// as it is.
			Bundle bundle = intent.getExtras();
			if("hint".equals(bundle.getString("type")))
			{
				radioGroup.setVisibility(View.GONE);
			}
			else if("show".equals(bundle.getString("type")))
			{
				radioGroup.setVisibility(View.VISIBLE);
			}
			
		}
	}
	
	private class PersonalReciver extends BroadcastReceiver
	{

		@Override
		public void onReceive(Context context, Intent intent) {

			// RadioGroup calls the checked-change listener only when the checked id actually
			// changes. The explicit tab switch and recoloring below therefore still apply when
			// radio_button3 was already checked.
			radioGroup.check(R.id.radio_button3);
	        MainActivity.this.tabHost.setCurrentTabByTag("我");
			//设置底部导航按钮字体颜色
			
            RadioButton selectedItem3 = (RadioButton) findViewById(R.id.radio_button3);
            selectedItem3.setTextColor(Color.rgb(75,167,232));
            selectedItem3.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.wo1, 0, 0);
           
            RadioButton rb2 = (RadioButton) findViewById(R.id.radio_button1);
            rb2.setTextColor(Color.rgb(106,106,106));	
            
            RadioButton rb3 = (RadioButton) findViewById(R.id.radio_button2);
            rb3.setTextColor(Color.rgb(106,106,106));	
            
            RadioButton rb4 = (RadioButton) findViewById(R.id.radio_button0);
            rb4.setTextColor(Color.rgb(106,106,106));	
		}
	}
	
	 @Override
	protected void onDestroy() 
	 {
		super.onDestroy();
		
		// Each unregister matches a registerReceiver call in onCreate. Android throws
		// IllegalArgumentException if a receiver that is not registered gets unregistered.
		this.unregisterReceiver(hintRadioReciver);
		this.unregisterReceiver(personalReciver);
	 }
	
	
}
