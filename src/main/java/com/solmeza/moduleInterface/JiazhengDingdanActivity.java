/*
 * Collects an at-home service appointment. The user picks a community, tower and room through a
 * chain of dialogs, then a date and a time, adds an optional description, and the form posts it to
 * the housekeep appoint endpoint. onCreate reads the category and provider ids from the launching
 * Intent and the session and contact details from the "ZTX" preferences. It then fetches the
 * community list on a worker thread while a loading view is shown. Each list choice starts a
 * worker thread that fetches and caches the next level in the static datas tree, fills the
 * matching name and id arrays, and posts a code to handler, which opens the next dialog or shows a
 * toast.
 */
package com.solmeza.moduleInterface;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.example.zhlc.R;
import com.tencent.android.tpush.XGPushManager;
import com.solmeza.data.CacheSetting;
import com.solmeza.data.WuyefuwuData;
import com.solmeza.data.WuyefuwuData1;
import com.solmeza.personalcenterInterface.DeliveryAddressActivity;
import com.solmeza.util.GameView;
import com.solmeza.util.HttpUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预约上门服务
 * */
public class JiazhengDingdanActivity extends Activity {
	private TextView backButton,jiazhengdingdan,peisongxinxi,jiazhengedit4;
	private EditText jiazhengedit5;
	/**
	 * cateid, cate_name and providerid come from the launching Intent's extras; cateid and
	 * providerid are sent with the appointment.
	 */
	private String cateid, cate_name,providerid;
	/**
	 * CONSIGNEENAME and PHONE are read from preferences in onCreate and are used both in the
	 * header text and in the submit request.
	 */
	private String CONSIGNEENAME,PHONE,USERID,USERMOBILE;
	/**
	 * USER_SESS_NAME is the preferences key under which the session id is stored, and it is also
	 * the parameter name that carries USER_SESS_ID in the submit request.
	 */
	private String USER_SESS_NAME, USER_SESS_ID;
	private Bundle bundle;
	private View roomname;
	private Button tijiaodingdan;
	private TextView roomnum;
	private SharedPreferences preferences;
	private RelativeLayout gameviewrelative;
	private LinearLayout jiazhenglinearlayout;
	ArrayAdapter adapter1;
	private int width; // 屏幕的宽度
	private int height; // 屏幕的高度
	private final int DATE_DIALOG = 1;
	/**
	 * num alternates in onTimeSet: a call made while num is 0 applies the picked time and sets num
	 * to 1, and the next call only resets num to 0 without applying anything. A date pick resets
	 * num to 0.
	 */
	private int num = 0; //限制时间点击次数
	private final int TIME_DIALOG = 2;
	int num1 = 0;
	String edit10 = ""; // 小区
	String edit11 = ""; // 楼层

	/**
	 * time1 to time3 hold the picked year, zero-based month and day until the time picker fires;
	 * time4 and time5 hold the hour and minute.
	 */
	private int time1, time2, time3, time4, time5;
	private String dateandtime; //时间，包括年月日
	private final int COMMUNITY_DIALOG = 3;
	private final int TOWER_DIALOG = 4;
	private final int ROOM_DIALOG = 5;
	/**
	 * m10/id10 hold the communities, m11/id11 the towers of the chosen community, and m12/id12 the
	 * rooms of the chosen tower; a name and its id share an index.
	 */
	private static String[] m10, m11, m12; // 名称数组
	private static String[] id10, id11, id12; // id数组
	String edit12 = ""; // 房间号
	/**
	 * roomnumber1 to roomnumber3 are the indexes chosen at the community, tower and room levels;
	 * roomnumber3 selects the house code from id12 on submit.
	 */
	int roomnumber1, roomnumber2, roomnumber3; // 列表所填号数
	private Calendar date1 = Calendar.getInstance();
	/**
	 * Cache tree: each WuyefuwuData holds one community map and, once fetched, its towers; each
	 * WuyefuwuData1 holds a tower map and, once fetched, its room maps. datas.get(i) matches
	 * m10[i].
	 */
	private static ArrayList<WuyefuwuData> datas;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.jiazhengdingdan);
		Log.i("bbb", "onCreate:"+(new Date()).getTime());
		DisplayMetrics dm = new DisplayMetrics(); //获取屏幕分辨率
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels; //获取宽
		height = dm.heightPixels; //获取高
		Intent intent = this.getIntent();
		bundle = intent.getExtras();
		// The launching Intent must carry extras; getExtras returns null otherwise and these reads
		// would throw.
		cateid = bundle.getString("cateid");
		cate_name = bundle.getString("cate_name");
		providerid = bundle.getString("providerid");
		
		preferences = getSharedPreferences("ZTX", MODE_PRIVATE);
		USERID = preferences.getString("userid", null);
		USER_SESS_NAME = preferences.getString("sess_name", null);
		// The session id is stored under a key whose own name is stored under "sess_name", so this
		// read depends on the one above.
		USER_SESS_ID = preferences.getString(USER_SESS_NAME, null);
		CONSIGNEENAME = preferences.getString("username", null);
		PHONE = preferences.getString("mobile", null);
		
		
		Typeface iconfont = Typeface.createFromAsset(getAssets(),"iconfont/iconfont.ttf");// 设置字体字体
		backButton = (TextView) findViewById(R.id.backButton); // 返回按钮
		jiazhengdingdan=(TextView)findViewById(R.id.jiazhengdingdan);//标题
		peisongxinxi=(TextView)findViewById(R.id.peisongxinxi);//配送信息
		jiazhengedit4=(TextView)findViewById(R.id.jiazhengedit4);//服务时间
		jiazhengedit5=(EditText)findViewById(R.id.jiazhengedit5);//详细描述
		roomname=findViewById(R.id.roomname);//楼号名称
		tijiaodingdan=(Button)findViewById(R.id.tijiaodingdan);//提交订单
		roomnum=(TextView)findViewById(R.id.roomnum);//房间号
		backButton.setTypeface(iconfont); // 返回键字体
		gameviewrelative = (RelativeLayout)findViewById(R.id.gameviewrelative);
		// A 100x100 GameView is centered in gameviewrelative as the loading view; handler message
		// 0 hides it and shows jiazhenglinearlayout.
		GameView gameView = new GameView(this);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(100,100);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		gameviewrelative.addView(gameView, params);
		jiazhenglinearlayout = (LinearLayout)findViewById(R.id.jiazhenglinearlayout);
		backButton.setOnClickListener(new View.OnClickListener() { // 返回按钮点击事件

					@Override
					public void onClick(View arg0) {
						finish();
					}
				});
		peisongxinxi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The address screen opens only when the name or phone is missing from
				// preferences; otherwise the tap does nothing.
				if(CONSIGNEENAME==null||PHONE==null){
					Intent peisong=new Intent(JiazhengDingdanActivity.this,DeliveryAddressActivity.class);
			startActivity(peisong);
				}
			}
		});
		roomname.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showDialog(COMMUNITY_DIALOG);
				
			}
		});
		
		jiazhengdingdan.setText("提交订单");
		roomnum.setText("点击选择房间号");
		jiazhengedit4.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				showDialog(DATE_DIALOG);
				
			}
		});
		// String concatenation renders a missing name or phone as the text "null".
		peisongxinxi.setText(CONSIGNEENAME + " " + PHONE);
		
		tijiaodingdan.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {

				final String edit4 = jiazhengedit4.getText().toString().trim();
				final String edit5 = jiazhengedit5.getText().toString().trim();
				// jiazhengedit4 gets text only after a future date and time have been picked, so
				// an empty value means no valid time yet.
				if ("".equals(edit4)) {
					Toast.makeText(JiazhengDingdanActivity.this, "请选择时间！", Toast.LENGTH_SHORT).show();
				}else if (id11==null||roomnumber2>=id11.length||id11[roomnumber2]==null||id12==null||"".equals(edit12)) {
					Toast.makeText(JiazhengDingdanActivity.this, "请选择房间号！", Toast.LENGTH_SHORT).show();
				} else {
					
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						Map<String, String> params = new HashMap<String, String>();
						params.put(USER_SESS_NAME, USER_SESS_ID);
						params.put("cateid", cateid);
						params.put("providerid", providerid);
						params.put("mobile", PHONE);
						params.put("contact_name", CONSIGNEENAME);
						params.put("house_code", id12[roomnumber3]);
						// Sends the epoch milliseconds as text with the last three digits cut,
						// giving whole seconds; for example "123456789" becomes "123456".
						params.put("visit_time", String.valueOf(date1.getTimeInMillis()).substring(0, String.valueOf(date1.getTimeInMillis()).length()-3));
						params.put("message", edit5);

						// A blocking POST on this worker thread; reply code 0 posts message 5
						// (toast and finish), and anything else posts 6.
						String returnValue = HttpUtils.submitPostData(params, CacheSetting.gen_url+"service/housekeep/appoint", "utf-8");
						Log.i("ccc", "appoint :"+returnValue);
						try {
							JSONObject json = new JSONObject(returnValue);
							int code = json.optInt("code");
							if (code==0) {
								
								handler.sendEmptyMessage(5);
								return;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Reached when the reply code is not 0 or the reply could not be parsed as
						// JSON.
						handler.sendEmptyMessage(6);
					}
				}).start();
				
				}
				
			}
		});
		Runnable r = new Runnable() {
			public void run() {
				
				try {
					Thread.sleep(100);
				
				// datas is rebuilt each time the activity is created, which drops any towers and
				// rooms cached by an earlier instance.
				datas = new ArrayList<WuyefuwuData>();
				String returnValue = HttpUtils.submitPostData(null, CacheSetting.gen_url+"service/housing/communitylist", "utf-8");
				Log.i("ccc", "towerlist :"+returnValue);
				JSONObject json_tower = new JSONObject(returnValue);
				if (json_tower.optInt("code")==0) {
					
					JSONArray json_data = json_tower.optJSONArray("data");
					// m10 and id10 are sized to the returned array, so index i in each refers to
					// the same community as datas.get(i).
					m10 = new String[json_data.length()];
					id10 = new String[json_data.length()];
					for (int i = 0; i < json_data.length(); i++) {
						JSONObject json_content = json_data.optJSONObject(i);
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("communityid", json_content.optString("communityid"));
						map.put("community_name", json_content.optString("community_name"));
						m10[i] = json_content.optString("community_name");
						id10[i] = json_content.optString("communityid");
						datas.add(new WuyefuwuData(map, null));
					}
				}
				// Message 0 is sent after any parsable reply, even when code is not 0; on a JSON
				// error it is sent together with message 7.
				handler.sendEmptyMessage(0);
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(0);
					handler.sendEmptyMessage(7);
				}
			};
		};
		new Thread(r).start();
	}

	
	@Override
	protected void onResume() {
		super.onResume();
		System.out.println("3333333333333333333");
		// Registers the screen with XGPushManager; onPause unregisters it, so the two calls stay
		// paired over the lifecycle.
		XGPushManager.onActivityStarted(this);
		Log.i("bbb", "onResume:"+(new Date()).getTime());
	}


	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Later getIntent calls see the newest Intent, but the fields set from extras in onCreate
		// are not read again.
		setIntent(intent);
	}
	
	
	@Override
	protected void onPause() {
		super.onPause();
		XGPushManager.onActivityStoped(this);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		Calendar calendar = Calendar.getInstance();
		switch (id) {
		case DATE_DIALOG:
			DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

				@Override
				public void onDateSet(DatePicker datePicker, int year,
						int month, int dayOfMonth) {
					// Builds "year-MM-dd" plus two spaces, with the month and day zero-padded. For
					// example, month 2 (zero-based) and day 5 give "-03-05". The time picker is
					// then opened to complete the value.
					dateandtime = new StringBuilder().append(year).append("-")
							.append((month + 1) > 9 ? (month + 1) : "0" + (month + 1)).append("-")
							.append((dayOfMonth>9?dayOfMonth:"0"+dayOfMonth)).append("  ").toString();
					time1 = year;
					time2 = month;
					time3 = dayOfMonth;
					num = 0;
					showDialog(TIME_DIALOG);

				}

			};
			// The date picker starts at today's date.
			dialog = new DatePickerDialog(this, date, calendar.get(Calendar.YEAR),
					calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
			break;
		case TIME_DIALOG:
			TimePickerDialog.OnTimeSetListener time = new TimePickerDialog.OnTimeSetListener() {

				@Override
				public void onTimeSet(TimePicker timerPicker, int hourOfDay,
						int minute) {
					// Example: the first call with num 0 applies the time and sets num to 1; a
					// second call then only resets num to 0.
					if (num < 1) {
						time4 = hourOfDay;
						time5 = minute;
						// The zero-based month from the date picker is passed through unchanged,
						// which matches Calendar's own month numbering.
						Calendar picked = Calendar.getInstance();
						picked.set(time1, time2, time3, time4, time5); //设置时间
						// Appends "HH:mm" with zero padding; for example, 9 and 5 give "09:05".
						dateandtime +=(hourOfDay>9?hourOfDay:"0"+hourOfDay)+":"+(minute>9?minute:"0"+minute);
						// Only a time strictly later than now reaches the label; otherwise the
						// label keeps its previous value and the user is asked to choose again.
						if (new Date().getTime() < picked.getTimeInMillis()) { // 判断服务时间是否大于现在时间
							date1 = picked;
							jiazhengedit4.setText(dateandtime);
						} else {
							Toast.makeText(JiazhengDingdanActivity.this, "不能为过去时间，请重新选择！", Toast.LENGTH_SHORT).show();
						}
						num++;
					} else {
						num = 0;
					}
				}

			};
			dialog = new TimePickerDialog(this, time, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false);
			break;
		case COMMUNITY_DIALOG:
			dialog = new AlertDialog.Builder(this, 3)
	        .setTitle("请选择：")
	        .setSingleChoiceItems(m10, -1, 
	           new DialogInterface.OnClickListener() {
	               public void onClick(DialogInterface dialog, final int which) {
	            	   // The fetch runs on a worker thread because it performs blocking HTTP; the
	            	   // results reach the UI only through handler messages.
	            	   new Thread(new Runnable() {
							
							@Override
							public void run() {
								edit10 = m10[which]; // 保存点击小区名称
								roomnumber1 = which;
								// Towers are fetched once per community and cached in datas, so
								// choosing the same community again reuses the stored list without
								// a request.
								if (datas.get(which).getList() == null) {
									
									Map<String, String> params = new HashMap<String, String>();
									params.put("communityid", datas.get(which).getMap().get("communityid"));
									String returnValue = HttpUtils.submitPostData(params, CacheSetting.gen_url+"service/housing/towerlist", "utf-8");
									Log.i("ccc", "towerlist :"+returnValue);
									JSONObject json_housing;
									try {
										json_housing = new JSONObject(returnValue);
										if (json_housing.optInt("code")==0) {
											JSONArray json_array = json_housing.optJSONArray("data");
											ArrayList<WuyefuwuData1> list = new ArrayList<WuyefuwuData1>();
											for (int j = 0; j < json_array.length(); j++) {
												JSONObject json_object = json_array.optJSONObject(j);
												HashMap<String, String> map1 = new HashMap<String, String>();
												
												map1.put("tower_no", json_object.optString("tower_no"));
												map1.put("tower_name", json_object.optString("tower_name"));
												map1.put("haslift", json_object.optString("haslift"));
												map1.put("communityid", json_object.optString("communityid"));
												map1.put("classifyid", json_object.optString("classifyid"));
												list.add(new WuyefuwuData1(map1, null));
											}
											datas.get(which).setList(list);
										}
									} catch (JSONException e) {
										e.printStackTrace();
										handler.sendEmptyMessage(7);
										return;
									}
								}
								// A non-empty tower list fills m11 and id11 and posts 1 to open
								// the tower dialog; an empty list or a non-zero reply code posts 2.
								if (datas.get(which).getList()!=null&&datas.get(which).getList().size()>0) {
									
									m11 = new String[datas.get(which).getList().size()];
									id11 = new String[datas.get(which).getList().size()];
									for (int i = 0; i < datas.get(which).getList().size(); i++) {
										m11[i] = datas.get(which).getList().get(i).getMap().get("tower_name");
										id11[i] = datas.get(which).getList().get(i).getMap().get("tower_no");
									}
									handler.sendEmptyMessage(1);
									}else {
										handler.sendEmptyMessage(2);
									}
							}
						}).start();
	            	   // The dialog is discarded at once, while the worker thread may still be
	            	   // running, so it is rebuilt with fresh items next time.
	            	   removeDialog(COMMUNITY_DIALOG);
	               }
	           }
	        ).create();
			break;
		case TOWER_DIALOG:
			dialog = new AlertDialog.Builder(JiazhengDingdanActivity.this)
        .setTitle("请选择：")
        .setSingleChoiceItems(m11, -1, 
           new DialogInterface.OnClickListener() {
        	public void onClick(DialogInterface dialog, final int which) {
				edit12 = "";
				
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						// roomnumber2 records the tower index, and roomnumber1 (set by the
						// community choice) selects the community in the cache lookups below.
						edit11 = m11[which];
						roomnumber2 = which;
						
						// Rooms are fetched once per tower and cached on the tower's WuyefuwuData1
						// entry.
						if (datas.get(roomnumber1).getList().get(which).getList() == null) { // 防止重复获得数据
							ArrayList<HashMap<String, String>> housing = new ArrayList<HashMap<String,String>>();
							
							Map<String, String> params = new HashMap<String, String>();
							// The housinglist request needs both the community id and the tower
							// number, both taken from the cached maps.
							params.put("communityid", datas.get(roomnumber1).getMap().get("communityid"));
							params.put("tower_no", datas.get(roomnumber1).getList().get(which).getMap().get("tower_no"));
							String returnValue = HttpUtils.submitPostData(params, CacheSetting.gen_url+"service/housing/housinglist", "utf-8");
							Log.i("ccc", "housinglist :"+returnValue);
							JSONObject json_housing;
							try {
								json_housing = new JSONObject(returnValue);
								if (json_housing.optInt("code")==0) {
									JSONArray json_array = json_housing.optJSONArray("data");
									for (int j = 0; j < json_array.length(); j++) {
										JSONObject json_object = json_array.optJSONObject(j);
										HashMap<String, String> map1 = new HashMap<String, String>();
										
										map1.put("code", json_object.optString("code"));
										map1.put("tower_no", json_object.optString("tower_no"));
										map1.put("house_no", json_object.optString("house_no"));
										map1.put("mobile", json_object.optString("mobile"));
										map1.put("description", json_object.optString("description"));
										map1.put("area", json_object.optString("area"));
										map1.put("pool_area", json_object.optString("pool_area"));
										map1.put("floor", json_object.optString("floor"));
										map1.put("house_type", json_object.optString("house_type"));
										map1.put("sale_type", json_object.optString("sale_type"));
										housing.add(map1);
										datas.get(roomnumber1).getList().get(which).setList(housing);
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						// A non-empty room list fills m12 with house numbers and id12 with house
						// codes and posts 3 to open the room dialog; otherwise it posts 4.
						if (datas.get(roomnumber1).getList().get(which).getList()!=null&&datas.get(roomnumber1).getList().get(which).getList().size()>0) {
								
							m12 = new String[datas.get(roomnumber1).getList().get(which).getList().size()];
							id12 = new String[datas.get(roomnumber1).getList().get(which).getList().size()];
							for (int i = 0; i < datas.get(roomnumber1).getList().get(which).getList().size(); i++) {
								m12[i] = datas.get(roomnumber1).getList().get(which).getList().get(i).get("house_no");
								id12[i] = datas.get(roomnumber1).getList().get(which).getList().get(i).get("code");
							}
							handler.sendEmptyMessage(3);
							}else {
								handler.sendEmptyMessage(4);
							}
					}
				}).start();
				
					   removeDialog(TOWER_DIALOG);
			
				   
			   }
		   }
		).create();
			break;
		case ROOM_DIALOG:
			dialog = new AlertDialog.Builder(JiazhengDingdanActivity.this)
        .setTitle("请选择：")
        .setSingleChoiceItems(m12, -1, 
           new DialogInterface.OnClickListener() {
               // The room choice needs no network, so it runs directly here; the label joins the
               // community, tower and room names with no separator.
               public void onClick(DialogInterface dialog, int which) {
            	   edit12 = m12[which];
            	   roomnum.setText(edit10+edit11+edit12);
            	   roomnumber3 = which;
            	   removeDialog(ROOM_DIALOG);
               }
           }
        ).create();	
			break;
			default:
				break;
		}
		return dialog;
	}
	/**
	 * Runs on the looper of the thread that built the activity. Codes: 0 shows the form, 1 and 3
	 * open the tower and room dialogs, 2 and 4 report empty levels, 5 reports success and
	 * finishes, 6 reports failure, and 7 reports a list that could not be loaded.
	 */
	private Handler handler = new Handler() {
    	@Override
    	public void handleMessage(Message msg) {
    		
    		super.handleMessage(msg);
    		switch (msg.what) {
    		case 2:
    			Toast.makeText(JiazhengDingdanActivity.this, "此小区没有楼层！", Toast.LENGTH_SHORT).show();
    			break;
			case 1:
				if (!isFinishing()) {
					showDialog(TOWER_DIALOG);
				}
				break;
			case 3:
				if (!isFinishing()) {
					showDialog(ROOM_DIALOG);
				}
				break;
			case 4:
				Toast.makeText(JiazhengDingdanActivity.this, "此楼层没有房间号！", Toast.LENGTH_SHORT).show();
				break;
			case 5:
				Toast.makeText(JiazhengDingdanActivity.this, "提交成功！", Toast.LENGTH_SHORT).show();
				finish();
				break;
			case 6:
				Toast.makeText(JiazhengDingdanActivity.this, "提交失败，请检查网络！", Toast.LENGTH_SHORT).show();
				Log.i("ccc", "intenter no");
				break;
			case 7:
				Toast.makeText(JiazhengDingdanActivity.this, "加载失败，请检查网络！", Toast.LENGTH_SHORT).show();
				break;
			// Case 0 has no break, but it falls into default, which only breaks.
			case 0:
				gameviewrelative.setVisibility(View.GONE);
				jiazhenglinearlayout.setVisibility(View.VISIBLE);
			default:
				break;
			}
    	}
    };

	
}
