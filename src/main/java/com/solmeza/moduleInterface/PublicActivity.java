/*
 * Runs a form for publishing a rental listing with photos. The photo grid is backed by `list`,
 * which starts with a single "default" placeholder entry; tapping the last cell opens
 * SelectPicPopupWindow, and onActivityResult inserts the returned photos at the front so the
 * placeholder stays last. The publish button checks that at least one photo was added and that all
 * eleven text fields are filled, then posts them on a worker thread. The handler gets message 0 on
 * success and 1 on failure, and message 2 with a position removes that photo and rebuilds the
 * grid. The session name and id are read from SharedPreferences once, in onCreate, and sent with
 * the post.
 */
package com.solmeza.moduleInterface;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zhlc.R;
import com.tencent.android.tpush.XGPushManager;
import com.solmeza.data.CacheSetting;
import com.solmeza.personalcenterInterface.SelectPicPopupWindow;
import com.solmeza.util.HttpUtils;
import com.solmeza.view.DongtaiPicAdapter;
import com.solmeza.view.MyGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PublicActivity extends Activity {
	private TextView backButton,backText1;// 标题操作
	/**
	 * Fields used by the publish button: 1 landlord, 4 mobile, 5 room, 6 hall, 7 bathroom, 8 area,
	 * 81 floors, 9 rent, 10 decoration, 11 title, 12 description.
	 */
	private EditText publictext1,publictext4,publictext5,publictext6,publictext7,publictext8,publictext81,publictext9,publictext10,publictext11,publictext12;
	/**
	 * Used as a two-way toggle; tapping one sets sex and restyles both.
	 */
	private TextView publictext2,publictext3;

	
	private MyGridView myGridView;
	private DongtaiPicAdapter adapter;  
	private int width,height;
	
	private Button fabu;
	/**
	 * 0 when publictext2 is chosen, 1 for publictext3; sent as its decimal string.
	 */
	private int sex=0;
	private String USERID,USER_SESS_NAME,USER_SESS_ID;
	/**
	 * Request code for the picture picker; onActivityResult only handles results carrying this
	 * code.
	 */
	private int SEND_MESSAGE_CODE = 0;
	/**
	 * Photo entries for the grid; real photos are inserted at index 0, so after onCreate the
	 * "default" placeholder is the last entry and a size of 1 means no photos yet.
	 */
	private List<CharSequence> list = new ArrayList<CharSequence>();

	LinearLayout.LayoutParams FFParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
	LinearLayout.LayoutParams FWParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	LinearLayout.LayoutParams WWParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.publicinfo);	
		
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		height = dm.heightPixels;	
		
		SharedPreferences preferences = this.getSharedPreferences("ZTX", android.content.Context.MODE_PRIVATE);
		USERID = preferences.getString("userid", null);
		USER_SESS_NAME = preferences.getString("sess_name", null);
		// The session id is stored under a key equal to the session name; for a stored name "S"
		// the id is read from key "S", and the publish request later sends it as S=id.
		USER_SESS_ID = preferences.getString(USER_SESS_NAME, null);
		
		// Keeps the soft keyboard hidden when the form first opens, despite the many EditText
		// fields.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN); 
		Typeface iconfont = Typeface.createFromAsset(getAssets(), "iconfont/iconfont.ttf");  
		
		backButton = (TextView) findViewById(R.id.backButton);
		backText1 = (TextView) findViewById(R.id.backText1);
		myGridView = (MyGridView) findViewById(R.id.GridView1);
		publictext2 = (TextView) findViewById(R.id.publictext2);
		publictext3 = (TextView) findViewById(R.id.publictext3);
		publictext1 = (EditText) findViewById(R.id.publictext1);
		publictext4 = (EditText) findViewById(R.id.publictext4);
		publictext5 = (EditText) findViewById(R.id.publictext5);
		publictext6 = (EditText) findViewById(R.id.publictext6);
		publictext7 = (EditText) findViewById(R.id.publictext7);
		publictext8 = (EditText) findViewById(R.id.publictext8);
		publictext81 = (EditText) findViewById(R.id.publictext81);
		publictext9 = (EditText) findViewById(R.id.publictext9);
		publictext10 = (EditText) findViewById(R.id.publictext10);
		publictext11 = (EditText) findViewById(R.id.publictext11);
		publictext12 = (EditText) findViewById(R.id.publictext12);
		fabu = (Button) findViewById(R.id.fabu);
		backButton.setTypeface(iconfont); 
		
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		backText1.setText("我要出租");
		
		publictext2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sex = 0;
				publictext2.setTextColor(Color.WHITE);
				publictext2.setBackgroundResource(R.drawable.bianjikuang17);
				publictext3.setTextColor(getResources().getColor(R.color.appcolor));
				publictext3.setBackgroundResource(R.drawable.bianjikuang15);
				
			}
		});
		publictext3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sex = 1;
				publictext2.setTextColor(getResources().getColor(R.color.appcolor));
				publictext2.setBackgroundResource(R.drawable.bianjikuang14);
				publictext3.setTextColor(Color.WHITE);
				publictext3.setBackgroundResource(R.drawable.bianjikuang18);
			}
		});

		
		myGridView.setSelector(new ColorDrawable(0));
		//默认给GRIDVIEW加上一个默认的图片
		if(list == null || list.size() == 0){
			list.add("default");
		}
		// The adapter also gets the handler and screen width; message 2 handled below takes an
		// Integer position in msg.obj.
		adapter = new DongtaiPicAdapter(PublicActivity.this, list, handler, width);
		myGridView.setAdapter(adapter);
		myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				// Only the last cell, the placeholder, opens the picker; taps on photo cells do
				// nothing here.
				if (position == (myGridView.getCount() - 1)) {
					Intent intent = new Intent(PublicActivity.this,SelectPicPopupWindow.class);
					startActivityForResult(intent, SEND_MESSAGE_CODE);
				}
			}
		});
		
		fabu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// One entry or fewer means only the placeholder is present, so no photo has been
				// chosen.
				if(list.size()<=1){
					Toast.makeText(PublicActivity.this, "至少需要上传一张图片！", Toast.LENGTH_SHORT).show();
				}else{
					final String landlord = publictext1.getText().toString().trim();
					final String mobile = publictext4.getText().toString().trim();
					final String room = publictext5.getText().toString().trim();
					final String hall = publictext6.getText().toString().trim();
					final String bathroom = publictext7.getText().toString().trim();
					final String area = publictext8.getText().toString().trim();
					final String floors = publictext81.getText().toString().trim();
		            final String rent = publictext9.getText().toString().trim();
		            final String decoration = publictext10.getText().toString().trim();
		            final String title = publictext11.getText().toString().trim();
		            final String description = publictext12.getText().toString().trim();
		            // Every field must be non-empty after trimming; whitespace-only input counts
		            // as empty.
		            if("".equals(landlord) || "".equals(mobile) || "".equals(room) || "".equals(hall) || 
		               "".equals(bathroom) || "".equals(area) || "".equals(floors) || "".equals(rent) ||
		               "".equals(decoration) || "".equals(title) || "".equals(description)){
		            	Toast.makeText(PublicActivity.this, "请输入完整信息！", Toast.LENGTH_SHORT).show();
		            }else{
						// The upload runs off the main thread; the result reaches the UI only
						// through handler messages 0 and 1.
						new Thread(new Runnable() {
							@Override
							public void run() {
								Map<String, String> params = new HashMap<String, String>();
								// The session is sent as a parameter named after the session name
								// read in onCreate.
								params.put(USER_SESS_NAME, USER_SESS_ID);
								params.put("landlord", landlord);
								params.put("sex", String.valueOf(sex));
		                        params.put("mobile", mobile);
		                        params.put("title", title);
		                        params.put("rent", rent);
		                        params.put("area", area);
		                        params.put("description", description);
		                        params.put("decoration", decoration);
		                        params.put("floors", floors);
		                        params.put("room", room);
		                        params.put("hall", hall);
		                        params.put("bathroom", bathroom);
								String returnValue = HttpUtils.submitPostData2(params,false,list,CacheSetting.gen_url+"service/rentalHouse/add", "utf-8");
								Log.i("aaa", "fabu : "+returnValue);
								try {
									JSONObject json = new JSONObject(returnValue);
									int code = json.optInt("code");
									// Code 0 means success and any other code means failure. A
									// JSON parse error is treated as a failure too.
									if(code==0){
										handler.sendEmptyMessage(0);	
									}else{
										handler.sendEmptyMessage(1);	
									}
								} catch (JSONException e) {
									e.printStackTrace();
									handler.sendEmptyMessage(1);
								}					
							}
						}).start();
		            }
				}
			}
		});
	}

	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// On success, other screens listening for "com.solmeza.zufang" are notified before this
			// one closes.
			case 0:
				Toast.makeText(PublicActivity.this, "发布成功！", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent();
                intent.setAction("com.solmeza.zufang");
                sendBroadcast(intent);
				finish();
				break;	
			case 1:
				Toast.makeText(PublicActivity.this, "发布失败，请检查网络！", Toast.LENGTH_SHORT).show();
				break;
			case 2://删除GRIDVIEW中的图片
				// The Integer is unboxed to an int, so remove(int) deletes by index rather than by
				// matching an object.
				int pos = (Integer) msg.obj;
				list.remove(pos);
				// A new adapter is set rather than notifying the old one, so the grid redraws from
				// the changed list.
				adapter = new DongtaiPicAdapter(PublicActivity.this, list, handler, width);
				myGridView.setAdapter(adapter);
				break;
			default:
				break;
			}
		}
	};
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Accepts only this request code with result code 0 and non-null data; other results leave
		// the list unchanged.
		if(requestCode == SEND_MESSAGE_CODE && resultCode == 0 && data!=null) {
		      Bundle bundle = data.getExtras();
		      String type = bundle.getString("type");
		      // The type strings must match exactly as spelled; this branch inserts the single
		      // value under "data" at the front.
		      if("photohraph".equals(type)){//拍照
		          list.add(0,bundle.getString("data"));
		      }else if("photoroom".equals(type)){
		          ArrayList<CharSequence> checkList = data.getCharSequenceArrayListExtra("checkList");
		          // All chosen items go to the front in their given order; with list [default] and
		          // checkList [a, b], the list becomes [a, b, default].
		          list.addAll(0,checkList);
		      }
		      adapter = new DongtaiPicAdapter(PublicActivity.this, list, handler, width);
		      myGridView.setAdapter(adapter);
		}
    }
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with onActivityStoped in onPause so the push manager tracks this screen's
		// visibility.
		XGPushManager.onActivityStarted(this);
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Keeps getIntent returning the latest intent delivered to this instance.
		this.setIntent(intent);
	}
	@Override
	protected void onPause() {
		super.onPause();
		XGPushManager.onActivityStoped(this);
	}
	@Override
	protected void onDestroy() {
	    super.onDestroy();
	    // Empties the photo list when the activity is destroyed.
	    list.clear();
	}
}
