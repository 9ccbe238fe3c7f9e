/*
 * Drives a property-service appointment form. A background thread fetches the community list and
 * the parent and child service categories, then posts message 0 to the handler, which hides the
 * loading view and fills the two category spinners. Choosing a location runs through three chained
 * dialogs: a community pick fetches or reuses its towers, and a tower pick fetches or reuses its
 * rooms, and each fetch tells the handler by message number whether to open the next dialog or
 * show a toast. The date dialog leads into the time dialog, which stores only a future moment in
 * date1. The confirm button checks the collected fields and posts the appointment on another
 * thread, whose result returns as message 5 or 6.
 */
package com.solmeza.moduleInterface;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.example.zhlc.R;
import com.tencent.android.tpush.XGPushManager;
import com.solmeza.data.CacheSetting;
import com.solmeza.data.WuyefuwuData;
import com.solmeza.data.WuyefuwuData1;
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
 * Holds the form state in plain fields that the dialog and spinner callbacks fill in and the
 * confirm button reads.
 */
public class Module4Activity extends Activity {
	private TextView backButton, backText1, youjian1, youjian11, youjian2, youjian3, servicetype, servicetext,
			roomnum, time;
	private boolean thread = true;
	private ImageView imageview;
	/**
	 * Selections collected for submission: edit10, edit11 and edit12 hold the chosen community,
	 * tower and room names, while edit2 and edit3 hold the chosen parent and child category ids;
	 * an empty string means nothing is chosen yet.
	 */
	String edit10 = "", edit11 = "", edit12 = "", edit2 = "", edit3 = "";
	private EditText wuyefuwuedit4;
	private Button queding;
	private Spinner wuyefuwuedit1, wuyefuwuedit2, wuyefuwuedit3;
	private int width, height;
	ArrayAdapter adapter1, adapter2, adapter3; // 物业服务下拉栏的适配器
	/**
	 * Read from shared preferences in onCreate; the session pair is sent as one extra request
	 * parameter whose key is USER_SESS_NAME.
	 */
	private String USERID, USER_SESS_NAME, USER_SESS_ID;
	/**
	 * Becomes true only when the time dialog accepts a moment later than the current time;
	 * submission is refused while it is false.
	 */
	private boolean timechoose = false;
	private View roomname;
	/**
	 * Visit moment sent as visit_time; it is replaced by the picked calendar only on a valid pick,
	 * and otherwise keeps the activity's creation time.
	 */
	private Calendar date1 = Calendar.getInstance();
	/**
	 * Display text built in two steps: the date listener starts it with the date and two spaces,
	 * and the time listener appends hours and minutes.
	 */
	private String dateandtime;
	/**
	 * Gate for the time listener: zero means the next callback is handled, one means it is dropped
	 * and the gate reset.
	 */
	int num1 = 0;
	/**
	 * Ids passed to showDialog; onCreateDialog switches on them.
	 */
	private final int DATE_DIALOG = 1, TIME_DIALOG = 2, COMMUNITY_DIALOG = 3, TOWER_DIALOG = 4, ROOM_DIALOG = 5;
	/**
	 * These lookup arrays are static, so every instance of this activity shares them and they
	 * outlive it; background threads write them, and dialogs, spinners and the handler read them
	 * by index, so each Names array lines up position by position with its Ids array.
	 */
	private static String[] communityNames;
	private static String[] communityIds;
	private static String[] towerNames;
	private static String[] towerIds;
	private static String[] roomNames;
	private static String[] roomIds;
	private static String[] parentCateNames;
	private static String[] parentCateIds;
	private static String[] cateNames;
	private static String[] cateIds;
	private LinearLayout wyfwlinearlayout;
	/**
	 * Indices of the chosen community, tower and room; roomnumber1 locates the community whose
	 * towers the tower dialog uses, and roomnumber3 picks the house code that is submitted.
	 */
	int roomnumber1, roomnumber2, roomnumber3;
	/**
	 * One entry per community from the first request; each entry caches its tower list once
	 * loaded, and each tower caches its room list, so repeating a choice skips the request.
	 */
	private static ArrayList<WuyefuwuData> datas;
	/**
	 * Every child category with its own id, parent id and name; the subcategory spinner is filled
	 * by filtering this list on the selected parent id.
	 */
	private static ArrayList<HashMap<String, String>> list_type;
	/**
	 * Year, zero-based month, day, hour and minute taken from the two pickers.
	 */
	private int time1, time2, time3, time4, time5;
	private RelativeLayout gameviewrelative;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.module4);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		height = dm.heightPixels;
		SharedPreferences preferences = getSharedPreferences("ZTX", Context.MODE_PRIVATE);
		USERID = preferences.getString("userid", null);
		USER_SESS_NAME = preferences.getString("sess_name", null);
		// The session id is stored under a key whose name is itself stored under sess_name, so
		// both lookups are needed.
		USER_SESS_ID = preferences.getString(USER_SESS_NAME, null);
		Typeface iconfont = Typeface.createFromAsset(getAssets(), "iconfont/iconfont.ttf");
		backButton = (TextView) findViewById(R.id.backButton);
		backText1 = (TextView) findViewById(R.id.backText1);
		wuyefuwuedit2 = (Spinner) findViewById(R.id.wuyefuwuedit2);
		wuyefuwuedit3 = (Spinner) findViewById(R.id.wuyefuwuedit3);
		wuyefuwuedit4 = (EditText) findViewById(R.id.wuyefuwuedit4);
		roomnum = (TextView) findViewById(R.id.roomnum);
		servicetype = (TextView) findViewById(R.id.servicetype);
		servicetext = (TextView) findViewById(R.id.servicetext);
		time = (TextView) findViewById(R.id.time);
		youjian1 = (TextView) findViewById(R.id.youjian1);
		youjian11 = (TextView) findViewById(R.id.youjian11);
		youjian2 = (TextView) findViewById(R.id.youjian2);
		youjian3 = (TextView) findViewById(R.id.youjian3);
		queding = (Button) findViewById(R.id.queding);
		roomname = findViewById(R.id.roomname);
		imageview = (ImageView) findViewById(R.id.imageview);
		ViewGroup.LayoutParams layoutParams = imageview.getLayoutParams();
		// Keeps the image at its 240 by 182 size relative to a 480-pixel-wide screen; on a
		// 1080-pixel-wide screen the factor is 2.25, giving 540 by 409 after the int cast
		// truncates 409.5.
		layoutParams.width = (int) (240 * (width / 480F));
		layoutParams.height = (int) (182 * (width / 480F));
		imageview.setLayoutParams(layoutParams);
		backText1.setText("物业服务");
		backButton.setTypeface(iconfont);
		youjian1.setTypeface(iconfont);
		youjian11.setTypeface(iconfont);
		youjian2.setTypeface(iconfont);
		youjian3.setTypeface(iconfont);
		roomnum.setText("请选择房间号");
		time.setText("请选择时间");
		time.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

		// The loading view sits centered at 100 by 100 pixels until message 0 hides it and shows
		// the form layout.
		gameviewrelative = (RelativeLayout) findViewById(R.id.gameviewrelative);
		GameView gameView = new GameView(this);
		RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(100, 100);
		layoutParams1.addRule(RelativeLayout.CENTER_IN_PARENT);
		gameviewrelative.addView(gameView, layoutParams1);
		wyfwlinearlayout = (LinearLayout) findViewById(R.id.wyfwlinearlayout);
		backButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		time.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Only the date dialog is opened here; its listener opens the time dialog itself.
				showDialog(DATE_DIALOG);
			}
		});

		roomname.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the community dialog starts the location chain; the tower and room dialogs
				// are opened by the handler once their data has loaded.
				showDialog(COMMUNITY_DIALOG);
			}

		});
		wuyefuwuedit2.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Relies on parentCateIds lining up with this spinner's adapter, which message 0
				// builds from parentCateNames.
				edit2 = parentCateIds[arg2];
				// Cleared so a subcategory id from the previous parent is not kept; the
				// subcategory spinner sets it again when it reports a selection.
				edit3 = "";
				servicetype.setText(parentCateNames[arg2]);
				// Two passes: the first counts the children of the chosen parent to size the
				// arrays, and the second fills them in list order. With five child entries of
				// which two carry this parent id, both arrays get length 2.
				int num = 0;
				for (int i = 0; i < list_type.size(); i++) {
					if (parentCateIds[arg2].equals(list_type.get(i).get("parentid"))) {
						num++;
					}
				}
				cateNames = new String[num];
				cateIds = new String[num];

				for (int i = 0, j = 0; i < list_type.size() && j < cateNames.length; i++) {
					if (parentCateIds[arg2].equals(list_type.get(i).get("parentid"))) {
						cateNames[j] = list_type.get(i).get("cate_name");
						cateIds[j] = list_type.get(i).get("cateid");
						j++;
					}
				}

				adapter3 = new ArrayAdapter<String>(Module4Activity.this, R.layout.spinnertext, cateNames);// 加载适配器
				adapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				wuyefuwuedit3.setAdapter(adapter3);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

		wuyefuwuedit3.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Indexes the cateIds array built for the current parent, which matches the
				// adapter most recently set on this spinner.
				edit3 = cateIds[arg2];
				servicetext.setText(cateNames[arg2]);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
		queding.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Trimmed, so a message made only of spaces counts as empty.
				final String edit4 = wuyefuwuedit4.getText().toString().trim();
				// Community and tower are checked together as edit10 + edit11, so having either
				// one set passes this part of the check; the room itself is checked through edit12.
				if ("".equals(edit10 + edit11) || "".equals(edit12) || "".equals(edit2) || "".equals(edit3) || "".equals(edit4)
						|| !timechoose) {
					Toast.makeText(Module4Activity.this, "请输入完整信息！", Toast.LENGTH_SHORT).show();
					Log.i("ccc", "no full");
				} else
					new Thread(new Runnable() {

						@Override
						public void run() {
							// For visit_time, a 13-digit millisecond value such as 1234567890123
							// becomes the string 1234567890 once its last three digits are
							// dropped.
							Map<String, String> params = new HashMap<String, String>();
							params.put("cateid", edit3);
							// roomIds and roomnumber3 come from the latest tower and room choices.
							params.put("house_code", roomIds[roomnumber3]);
							// 毫秒时间戳去掉后三位，即以秒为单位
							params.put("visit_time", String.valueOf(date1.getTimeInMillis())
									.substring(0, String.valueOf(date1.getTimeInMillis()).length() - 3));
							params.put("message", edit4);
							params.put(USER_SESS_NAME, USER_SESS_ID);
							// Runs on this worker thread because it blocks on the network; the
							// outcome reaches the UI only through the handler.
							String returnValue = HttpUtils.submitPostData(params,
									CacheSetting.gen_url + "service/property/appoint", "utf-8");
							Log.i("aaa", "tijiaodingdan : " + returnValue);
							try {
								JSONObject object = new JSONObject(returnValue);
								int code = object.optInt("code");
								// A response with code 0 reports success; any other code or
								// unparsable response reports failure.
								if (code == 0) {
									handler.sendEmptyMessage(5);
								} else {
									handler.sendEmptyMessage(6);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								handler.sendEmptyMessage(6);
							}
						}
					}).start();
			}
		});

		// Loads everything the form needs before it becomes usable; the three requests run one
		// after another on this thread.
		new Thread(new Runnable(){
			@Override
		
		public void run() {
			try {
				Thread.sleep(100);
				// A fresh list replaces any towers and rooms cached by an earlier instance, since
				// datas is static.
				datas = new ArrayList<WuyefuwuData>();// 存储小区信息的集合
				// The community list is requested with no parameters.
				Map<String, String> params = null;
				String returnValue = HttpUtils.submitPostData(params,
						CacheSetting.gen_url + "service/housing/communitylist", "utf-8");
				Log.i("ccc", "towerlist :" + returnValue);
				JSONObject json_tower = new JSONObject(returnValue);
				int code = json_tower.optInt("code");
				// On a non-zero code the community arrays are not reassigned and keep whatever
				// they held before.
				if (code == 0) {
					JSONArray json_data = json_tower.optJSONArray("data");
					communityNames = new String[json_data.length()];
					communityIds = new String[json_data.length()];
					for (int i = 0; i < json_data.length(); i++) {
						JSONObject json_content = json_data.optJSONObject(i);
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("communityid", json_content.optString("communityid"));
						map.put("community_name", json_content.optString("community_name"));
						communityNames[i] = json_content.optString("community_name");
						communityIds[i] = json_content.optString("communityid");
						datas.add(new WuyefuwuData(map, null));
					}
				}

				params = new HashMap<String, String>();
				// This map, holding only the session pair, is reused for both category requests.
				params.put(USER_SESS_NAME, USER_SESS_ID);
				returnValue = HttpUtils.submitPostData(params,
						CacheSetting.gen_url + "service/property/listparentcate", "utf-8");
				Log.i("ccc", "listparentcate :" + returnValue);
				JSONObject json_listparentcate = new JSONObject(returnValue);
				code = json_listparentcate.optInt("code");
				if (code == 0) {
					JSONArray json_array = json_listparentcate.optJSONArray("data");
					parentCateNames = new String[json_array.length()];
					parentCateIds = new String[json_array.length()];
					for (int i = 0; i < json_array.length(); i++) {
						JSONObject json_object = json_array.optJSONObject(i);
						parentCateNames[i] = json_object.optString("cate_name");
						parentCateIds[i] = json_object.optString("cateid");
					}
				}

				returnValue = HttpUtils.submitPostData(params,
						CacheSetting.gen_url + "service/property/listsoncate", "utf-8");
				Log.i("ccc", "listsoncate :" + returnValue);
				JSONObject json_listsoncate = new JSONObject(returnValue);
				code = json_listsoncate.optInt("code");
				if (code == 0) {
					JSONArray json_array = json_listsoncate.optJSONArray("data");
					// Created only on code 0; otherwise list_type keeps its earlier value, which
					// may be null.
					list_type = new ArrayList<HashMap<String, String>>();
					for (int i = 0; i < json_array.length(); i++) {
						JSONObject json_object = json_array.optJSONObject(i);
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("cateid", json_object.optString("cateid"));
						map.put("parentid", json_object.optString("parentid"));
						map.put("cate_name", json_object.optString("cate_name"));
						list_type.add(map);
					}
				}
				// Sent even when a request returned a non-zero code, so the form is revealed once
				// all three responses have parsed.
				handler.sendEmptyMessage(0);

			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
				// A response that is not valid JSON also ends in message 0, so the loading view is
				// hidden with whatever was parsed before it; an interrupted sleep sends nothing.
				handler.sendEmptyMessage(0);
			}
		
			
		}
		}).start();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// The pickers open at the date and time current when they are built.
		final Calendar calendar = Calendar.getInstance();
		Dialog dialog = null;
		switch (id) {
		case DATE_DIALOG:
			DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker arg0, int year, int month, int day) {

					// The picker's month is zero-based, hence month + 1, and single-digit parts
					// get a leading zero, so month index 2 and day 5 give -03-05, followed by two
					// spaces before the time.
					dateandtime = year + "-" + ((month + 1 > 9) ? (month + 1) : ("0" + (month + 1))) + "-"
							+ (day > 9 ? day : ("0" + day)) + "  ";
					time1 = year;
					time2 = month;
					time3 = day;
					// Resets the gate so the first callback from the time dialog that follows is
					// handled.
					num1 = 0;
					showDialog(TIME_DIALOG);
				}
			};

			dialog = new DatePickerDialog(this, dateListener, calendar.get(Calendar.YEAR),
					calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
			break;
		case TIME_DIALOG:
			TimePickerDialog.OnTimeSetListener timeListener = new TimePickerDialog.OnTimeSetListener() {

				@Override
				public void onTimeSet(TimePicker arg0, int hour, int minute) {
					// 每次选择后的下一次回调被忽略
					if (num1 >= 1)
						num1 = 0;
					else {
						time4 = hour;
						time5 = minute;
						// Working on a clone leaves date1 untouched if the pick is rejected; set()
						// changes year through minute only, so seconds and milliseconds carry over
						// from date1.
						Calendar picked = (Calendar) date1.clone();
						picked.set(time1, time2, time3, time4, time5);
						// Hour 9 and minute 7 append 09:07.
						dateandtime += (hour > 9 ? hour : ("0" + hour)) + ":" + (minute > 9 ? minute : ("0" + minute));
						Log.i("ccc", "new :" + new Date().getTime() + "  old :" + picked.getTimeInMillis());
						Log.i("ccc",
								"jiansan :" + String.valueOf(picked.getTimeInMillis())
										.substring(0, String.valueOf(picked.getTimeInMillis()).length() - 3));
						// Only a moment strictly later than now is accepted into date1; a past or
						// current time leaves date1 and timechoose unchanged, so submission stays
						// blocked until a valid time is chosen.
						if (new Date().getTime() < picked.getTimeInMillis()) {
							date1 = picked;
							time.setText(dateandtime);
							timechoose = true;
						} else
							Toast.makeText(Module4Activity.this, "不能为过去时间，请重新选择！", Toast.LENGTH_SHORT).show();
						// Counting the handled callback makes the next one be ignored until the
						// date listener resets the gate.
						num1++;
					}
				}
			};
			// The final false asks for a 12-hour picker display.
			dialog = new TimePickerDialog(this, timeListener, calendar.get(Calendar.HOUR_OF_DAY),
					calendar.get(Calendar.MINUTE), false);
			break;
		case COMMUNITY_DIALOG:
			dialog = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT).setTitle("请选择：")
					.setSingleChoiceItems(communityNames, -1, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, final int which) {
							new Thread(new Runnable() {
								@Override
								public void run() {
									edit10 = communityNames[which];
									roomnumber1 = which;
									// A null tower list means this community has not been loaded,
									// or an earlier load did not succeed, so the request is made;
									// a stored list, even an empty one, is reused.
									if (datas.get(which).getList() == null) {
										Map<String, String> params = new HashMap<String, String>();
										params.put("communityid", datas.get(which).getMap().get("communityid"));
										String returnValue = HttpUtils.submitPostData(params,
												CacheSetting.gen_url + "service/housing/towerlist", "utf-8");
										Log.i("ccc", "towerlist :" + returnValue);
										try {
											JSONObject json_housing = new JSONObject(returnValue);
											int code = json_housing.optInt("code");
											if (code == 0) {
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
												// Stored only on code 0, so a failed request leaves
												// the list null and the next pick of this community
												// requests it again.
												datas.get(which).setList(list);
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}

									}
									// Rebuilds the tower arrays from the cached list; an empty or
									// missing list leads to message 2 and no tower dialog.
									if (datas.get(which).getList() != null && datas.get(which).getList().size() > 0) {
										towerNames = new String[datas.get(which).getList().size()];
										towerIds = new String[datas.get(which).getList().size()];
										for (int i = 0; i < datas.get(which).getList().size(); i++) {
											towerNames[i] = datas.get(which).getList().get(i).getMap().get("tower_name");
											towerIds[i] = datas.get(which).getList().get(i).getMap().get("tower_no");
										}
										handler.sendEmptyMessage(1);
									} else {
										handler.sendEmptyMessage(2);
									}
								}
							}).start();
							// Runs on the UI thread right after the worker starts, so the dialog
							// closes while towers load and is rebuilt from fresh names next time.
							removeDialog(COMMUNITY_DIALOG);
							// Clearing the room name forces a new room choice after the community
							// changes, which the submit check requires.
							edit12 = "";

						}
					}).create();
			break;
		case TOWER_DIALOG:
			dialog = new AlertDialog.Builder(this).setTitle("请选择：")
					.setSingleChoiceItems(towerNames, -1, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, final int which) {
							new Thread(new Runnable() {

								@Override
								public void run() {

									for (int i = 0; i < towerNames.length; i++) {
									}
									edit11 = towerNames[which];
									roomnumber2 = which;
									// Uses roomnumber1 to reach the chosen community's cached
									// towers, then this tower's cached room list.
									if (datas.get(roomnumber1).getList().get(which).getList() == null) {
										ArrayList<HashMap<String, String>> housing = new ArrayList<HashMap<String, String>>();
										Map<String, String> params = new HashMap<String, String>();
										// Rooms are requested by community id plus tower number.
										params.put("communityid", datas.get(roomnumber1).getMap().get("communityid"));
										params.put("tower_no",
												datas.get(roomnumber1).getList().get(which).getMap().get("tower_no"));
										String returnValue = HttpUtils.submitPostData(params,
												CacheSetting.gen_url + "service/housing/housinglist", "utf-8");
										Log.i("ccc", "housinglist :" + returnValue);
										try {
											JSONObject json_housing = new JSONObject(returnValue);
											int code = json_housing.optInt("code");
											if (code == 0) {
												JSONArray json_array = json_housing.optJSONArray("data");
												for (int j = 0; j < json_array.length(); j++) {
													JSONObject json_object = json_array.optJSONObject(j);
													HashMap<String, String> map1 = new HashMap<String, String>();
													map1.put("code", json_object.optString("code"));
													map1.put("communityid", json_object.optString("communityid"));
													map1.put("tower_no", json_object.optString("tower_no"));
													map1.put("house_no", json_object.optString("house_no"));
													map1.put("mobile", json_object.optString("mobile"));
													map1.put("description", json_object.optString("description"));
													map1.put("area", json_object.optString("area"));
													map1.put("pool_area", json_object.optString("pool_area"));
													map1.put("floor", json_object.optString("floor"));
													map1.put("house_type", json_object.optString("house_type"));
													map1.put("sale_type", json_object.optString("sale_type"));
													map1.put("propertyfee_expiration_time",
															json_object.optString("propertyfee_expiration_time"));
													housing.add(map1);
												}
												// Cached only on code 0, so a failed request is
												// retried on the next pick of this tower.
												datas.get(roomnumber1).getList().get(which).setList(housing);
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
									if (datas.get(roomnumber1).getList().get(which).getList() != null
											&& datas.get(roomnumber1).getList().get(which).getList().size() > 0) {
										// Room display names come from house_no and the submitted
										// ids from code, kept in the same order.
										roomNames = new String[datas.get(roomnumber1).getList().get(which).getList()
												.size()];
										roomIds = new String[datas.get(roomnumber1).getList().get(which).getList()
												.size()];
										for (int i = 0; i < datas.get(roomnumber1).getList().get(which).getList()
												.size(); i++) {
											roomNames[i] = datas.get(roomnumber1).getList().get(which).getList().get(i)
													.get("house_no");
											roomIds[i] = datas.get(roomnumber1).getList().get(which).getList().get(i)
													.get("code");
										}
										handler.sendEmptyMessage(3);
									} else {
										handler.sendEmptyMessage(4);
									}
								}
							}).start();
							removeDialog(TOWER_DIALOG);
							// Cleared for the same reason as after a community pick.
							edit12 = "";

						}
					}).create();
			break;
		case ROOM_DIALOG:
			dialog = new AlertDialog.Builder(this).setTitle("请选择：")
					.setSingleChoiceItems(roomNames, -1, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The label shows the community, tower and room names joined with no
							// separator.
							edit12 = roomNames[which];
							roomnum.setText(edit10 + edit11 + edit12);
							roomnumber3 = which;
							// Removed so the next room dialog is built from the current roomNames.
							removeDialog(ROOM_DIALOG);
						}
					}).create();
			break;

		}
		return dialog;
	}

	/**
	 * Created on the UI thread, so each message posted by the worker threads is handled there,
	 * where views may be changed. Message numbers: 0 data loaded, 1 and 2 towers found or not, 3
	 * and 4 rooms found or not, 5 and 6 submission succeeded or failed.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				gameviewrelative.setVisibility(View.GONE);
				wyfwlinearlayout.setVisibility(View.VISIBLE);
				try {

					// Any exception while building the spinners, such as one from a category array
					// left null, is caught and printed, and the form stays shown.
					adapter2 = new ArrayAdapter<String>(Module4Activity.this, R.layout.spinnertext, parentCateNames);// 加载适配器
					adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					wuyefuwuedit2.setAdapter(adapter2);
					// Prefills the subcategory spinner with the children of the first parent
					// category, using the same two-pass filter as the parent spinner's listener.
					int num = 0;
					for (int i = 0; i < list_type.size(); i++) {
						if (parentCateIds[0].equals(list_type.get(i).get("parentid"))) {
							num++;
						}
					}
					cateNames = new String[num];
					cateIds = new String[num];

					for (int i = 0, j = 0; i < list_type.size() && j < cateNames.length; i++) {
						if (parentCateIds[0].equals(list_type.get(i).get("parentid"))) {
							cateNames[j] = list_type.get(i).get("cate_name");
							cateIds[j] = list_type.get(i).get("cateid");
							j++;
						}
					}
					adapter3 = new ArrayAdapter<String>(Module4Activity.this, R.layout.spinnertext, cateNames);// 加载适配器
					adapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					wuyefuwuedit3.setAdapter(adapter3);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 1:
				// A dialog is shown only while the activity is not finishing, since a fetch may
				// complete after the user has left.
				if (!isFinishing()) {
					showDialog(TOWER_DIALOG);
				}
				break;
			case 2:
				Toast.makeText(Module4Activity.this, "此小区没有楼层！", Toast.LENGTH_SHORT).show();
				break;
			case 3:
				if (!isFinishing()) {
					showDialog(ROOM_DIALOG);
				}
				break;
			case 4:
				Toast.makeText(Module4Activity.this, "此楼层没有房间号！", Toast.LENGTH_SHORT).show();
				break;
			case 5:
				Toast.makeText(Module4Activity.this, "提交成功！", Toast.LENGTH_SHORT).show();
				// Closes the form after a successful appointment.
				finish();
				break;
			case 6:
				Toast.makeText(Module4Activity.this, "提交失败，请检查网络！", Toast.LENGTH_SHORT).show();
				Log.i("ccc", "intenter no");
				break;
			default:
				break;
			}
		}

	};

	@Override
	protected void onResume() {
		super.onResume();
		// Pairs with the stop call in onPause, so the push manager sees this activity as started
		// while it is in the foreground.
		XGPushManager.onActivityStarted(this);

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Keeps getIntent() returning the latest intent delivered to this running instance.
		setIntent(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		XGPushManager.onActivityStoped(this);
	}

}
