/*
 * Shows the user's saved delivery addresses and lets them pick or delete one. Each onResume shows
 * a loading view and starts a worker thread that fetches the address list into map_list. The
 * thread hands the list to the main-thread handler, which hides the loading view and builds the
 * adapter. Tapping a row returns that address as the activity result and saves it to preferences.
 * Deleting a row posts to the server, and on success removes the row and rebuilds the adapter.
 */
package com.solmeza.personalcenterInterface;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.zhlc.R;
import com.tencent.android.tpush.XGPushManager;
import com.solmeza.data.CacheSetting;
import com.solmeza.util.AnalyticJson;
import com.solmeza.util.GameView;
import com.solmeza.util.HttpUtils;
import com.solmeza.view.AddressAdapter;
import com.solmeza.view.MyDeleteListView;
import com.solmeza.zhoubianInterface.AddAddressActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DeliveryAddressActivity extends Activity 
{
	/**
	 * Filled from preferences only in onCreate, so every adapter built later gets these values
	 * even after a row tap writes new ones.
	 */
	public static String USERID;
	public static String CONSIGNEENAME;
	public static String PHONE;
	public static String ADDRESS;
	private String USER_SESS_NAME;
	/**
	 * Two-step lookup: "sess_name" holds a key name, and the session id is stored under that key.
	 * For example, if "sess_name" is "S", the id is the value saved under "S". The name/id pair is
	 * then sent as a request parameter.
	 */
	private String USER_SESS_ID;
	
	private SharedPreferences preferences;
	private int width;
	private int height;
	
	private Typeface iconfont;
	private RelativeLayout gameviewrelative;
	private LinearLayout selectaddresslinearlayout;
	private LinearLayout addresslinearlayout;
	
	private TextView backButton;
	private TextView backText2;
	
	private MyDeleteListView addresslist;
	/**
	 * Written by the worker thread in onResume and read or shortened on the main thread by the
	 * handler, the row tap and the delete callback.
	 */
	private ArrayList<HashMap<String,String>> map_list=null;
	private AddressAdapter adapter;
	
	/**
	 * Volatile because onResume and onStop set it on the main thread while the worker loop reads
	 * it. Clearing it ends the polling loop.
	 */
	private volatile boolean thread = true;
	
	LinearLayout.LayoutParams FFParams=new LinearLayout.LayoutParams
			(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT);
	LinearLayout.LayoutParams FWParams=new LinearLayout.LayoutParams
			(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
	LinearLayout.LayoutParams WWParams=new LinearLayout.LayoutParams
			(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.deliveryaddress);
				
		preferences = getSharedPreferences("ZTX", Context.MODE_PRIVATE);
		USERID = preferences.getString("userid", null);
		CONSIGNEENAME = preferences.getString("consigneename", null);
		PHONE = preferences.getString("phone", null);
		ADDRESS = preferences.getString("address", null);
		
		USER_SESS_NAME = preferences.getString("sess_name", null);
		USER_SESS_ID = preferences.getString(USER_SESS_NAME, null);
		
		DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        width = dm.widthPixels;
        height = dm.heightPixels;
        
        //加载icon字体
        iconfont = Typeface.createFromAsset(getAssets(),"iconfont/iconfont.ttf");
        
        gameviewrelative = (RelativeLayout) findViewById(R.id.gameviewrelative);
        
        //加载游戏界面
		GameView gameView = new GameView(this);
		RelativeLayout.LayoutParams params = 
				new RelativeLayout.LayoutParams(100,100);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		gameviewrelative.addView(gameView,params);
		
		selectaddresslinearlayout = (LinearLayout) findViewById(R.id.selectaddresslinearlayout);
		addresslinearlayout = (LinearLayout) findViewById(R.id.addresslinearlayout);
		backButton = (TextView) findViewById(R.id.backButton);
		addresslist = new MyDeleteListView(this);
		
		//设置icon字体
		backButton.setTypeface(iconfont);
		backButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				finish();
			}
		});
		
		backText2 = (TextView) findViewById(R.id.backText2);
		backText2.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				// Adding an address opens another screen. The list is fetched again when this
				// activity resumes.
				startActivity(new Intent(DeliveryAddressActivity.this,AddAddressActivity.class));
			}
		});
		
		//列表填充布局
		addresslist.setSelector(new ColorDrawable(Color.TRANSPARENT));
		addresslist.setCacheColorHint(Color.parseColor("#00000000"));
		addresslist.setDivider(this.getResources().getDrawable(R.color.qianhuise));
		addresslist.setDividerHeight(3);
		addresslist.setFadingEdgeLength(0);
		addresslinearlayout.addView(addresslist, FFParams);
		
		//注册删除监听器
		addresslist.setOnItemDeleteCallback(new MyDeleteListView.OnDeleteCallback() 
		{
            @Override
            public void onDelete(AdapterView<?> parent, final int deletePosition) 
            {
                //删除指定位置的item
            	Map<String,String> params=new HashMap<String,String>();
        		//添加一对参数
        		params.put("id",map_list.get(deletePosition).get("id"));
        		// The session name/id pair goes along with the row id, mirroring the fetch in
        		// onResume.
        		params.put(USER_SESS_NAME,USER_SESS_ID);
        		
        		String returnValue;
        		String path = CacheSetting.gen_url+"main/userinfo/deleteaddress";
                returnValue = HttpUtils.submitPostData(params,path,"utf-8");
                Log.i("ccc","returnValue :"+returnValue);
                Log.i("ccc","deletePosition :"+deletePosition);
                // The row leaves the local list, on the main thread, only when the server answered
                // code 0; message 1 then rebuilds the adapter from the shortened list.
                try {
                    if (new JSONObject(returnValue).optInt("code") == 0) {
                        // Both the removal and message 1 go to the same handler's queue in this
                        // order. So the row is gone before the adapter is rebuilt from map_list.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                map_list.remove(deletePosition);
                            }
                        });
                        handler.sendEmptyMessage(1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
		
		
		
		//注册列表监听器
		addresslist.setOnItemClickListener(new OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
			{
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("consigneename",map_list.get(arg2).get("consigneename"));
				bundle.putString("phone",map_list.get(arg2).get("phone"));
				bundle.putString("address",map_list.get(arg2).get("address"));
				intent.putExtras(bundle);
				
				// The caller receives the tapped row's name, phone and address as extras. The
				// activity itself stays open.
				DeliveryAddressActivity.this.setResult(RESULT_OK,intent);
				
				Editor edit = preferences.edit();
				
				edit.remove("consigneename");
				edit.putString("consigneename", map_list.get(arg2).get("consigneename"));
				
				edit.remove("phone");
				edit.putString("phone", map_list.get(arg2).get("phone"));
				
				edit.remove("address");
				edit.putString("address", map_list.get(arg2).get("address"));

				// commit writes synchronously, so the new selection is stored before the colours
				// change below.
				edit.commit();
				
				// only the visible rows exist as child views
				for(int i=0;i<arg0.getChildCount();i++)
				{
					View view = arg0.getChildAt(i);//选择指定的某个位置
					
					TextView text4 = (TextView)view.findViewById(R.id.text4);
					
					// Child index i is adapter position i plus the first visible position. For
					// example, with first visible 5 and a tap on row 7, child 2 gets the app
					// colour and the other children turn gray.
					if(i+arg0.getFirstVisiblePosition()==arg2)
					{
						//点击后，无论如何都设成选中颜色
						text4.setTextColor(DeliveryAddressActivity.this.getResources().getColor(R.color.appcolor));
					}
					else
					{
						text4.setTextColor(Color.GRAY);
					}
				}
			}
		});
		
	}
	
	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// Replaces the stored intent so later getIntent calls see the newest one.
		this.setIntent(intent);
	}
	@Override
    protected void onPause()
	{
		super.onPause();
		
		//******************信鸽推送相关
		XGPushManager.onActivityStoped(this);
    }
	@Override  
	protected void onResume()
	{
		// The loading view stays until message 0 swaps it for the list.
		gameviewrelative.setVisibility(View.VISIBLE);
		selectaddresslinearlayout.setVisibility(View.INVISIBLE);
		
		// Reset here because onStop clears it. Without this, a resume after a stop would skip the
		// polling loop.
		thread = true;
		
		Runnable runnable=new Runnable()
		{
			@Override
			public void run()
			{
				try 
				{
					// The worker thread waits briefly before the first fetch.
					Thread.sleep(100);
					
					// The loop retries until getAddressesData returns a list or onStop clears the
					// flag. In the second case map_list may still be null, and the thread returns
					// without posting.
					while(thread)
					{
						map_list = AnalyticJson.getAddressesData(DeliveryAddressActivity.this,
								USERID,USER_SESS_NAME,USER_SESS_ID);
						if(map_list!=null)
						{
							break;
						}
					}
					
					if(map_list==null)
					{
						return;
					}
					// The list is also attached as obj, but the handler reads the map_list field
					// instead.
					Message msgObj = handler.obtainMessage(0,map_list);
					handler.sendMessage(msgObj);
				} 
				catch (InterruptedException e) 
				{
					e.printStackTrace();
				}
			}
		};
		new Thread(runnable).start();
		
		//******************信鸽推送相关
	    XGPushManager.onActivityStarted(this);
		
		// super.onResume runs after the worker thread has started.
		super.onResume();
	}
	@Override
	protected void onStop()
	{
		super.onStop();
		
		// Ends a still-polling worker. A fetch already in progress still finishes before the flag
		// is checked.
		thread = false;
	}
	
	
	/**
	 * Created as a field initializer while the activity is constructed on the main thread, so it
	 * is bound to the main looper. Its messages run on the UI thread.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(android.os.Message msg)
		{
			super.handleMessage(msg);
			
			switch(msg.what)
			{
				// Sent once per successful load: swaps the loading view for the list and builds
				// the first adapter.
				case 0:
					
					gameviewrelative.setVisibility(View.GONE);
					selectaddresslinearlayout.setVisibility(View.VISIBLE);
					
					adapter = new AddressAdapter(DeliveryAddressActivity.this,map_list,
							CONSIGNEENAME,PHONE,ADDRESS);
					addresslist.setAdapter(adapter);
					
					break;
					
				// Sent after a server delete. Visibility is already switched, so only the adapter
				// is rebuilt from the shortened list.
				case 1:
					adapter = new AddressAdapter(DeliveryAddressActivity.this,map_list,
							CONSIGNEENAME,PHONE,ADDRESS);
					addresslist.setAdapter(adapter);
					break;
			}
		}
	};
}
