/*
 * Runs a pipe-unclogging booking form: a loading thread fetches the community list and two
 * property category lists, then the handler swaps a loading animation for the form. The user
 * drills down through community, tower and room dialogs, each pick starting a worker thread that
 * fetches and caches the next level and posts a handler message to open the next dialog. A date
 * dialog chains into a time dialog, which accepts only a future time. Submitting posts the room
 * code, time in seconds and message with the session pair, and the handler reports the result on
 * the UI thread.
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
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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
 * 管道疏通
 */
public class Module5Activity extends Activity {

	/**
	 * Views found in onCreate; roomnum shows the concatenated room label and time shows the
	 * formatted pick.
	 */
	private TextView backButton, backText1, roomnum, time, youjian1, youjian11;
	private Spinner wuyefuwuedit1;
	private View roomname;
	private EditText wuyefuwuedit4;
	private String USERID, USER_SESS_NAME, USER_SESS_ID;
	/**
	 * Parallel name and id arrays: m10/id10 hold communities, m11/id11 the towers of the last
	 * community pick, m12/id12 the rooms of the last tower pick, m2/id2 the parent categories;
	 * being static, they are shared by every instance of this activity.
	 */
	private static String[] m10, id10, m11, id11, m12, id12, m2, id2;
	/**
	 * One entry per community, in the same order as m10, so a dialog index from the community list
	 * also indexes this list; tower and room lists are cached inside these entries once fetched.
	 */
	private static ArrayList<WuyefuwuData> datas;
	private static ArrayList<HashMap<String, String>> list_type;
	/**
	 * Built in two steps: the date listener starts it as year-month-day plus two spaces, and the
	 * time listener appends hour:minute.
	 */
	private String dateandtime;
	private LinearLayout wyfwlinearlayout;
	/**
	 * Screen size in pixels, read in onCreate; only width is used, to scale the background image.
	 */
	private int height, width;
	private ImageView imageview;
	private RelativeLayout gameviewrelative;
	// 房间号标记
	int roomnumber1, roomnumber2, roomnumber3;
	private Button queding;
	private boolean thread = true;
	/**
	 * Names of the picked community, tower and room; all start empty, and the submit check reads
	 * them to tell whether a full room has been chosen.
	 */
	String edit10 = "", edit11 = "", edit12 = "";
	/**
	 * Set only by the time listener once a future time is picked; it is never cleared afterwards.
	 */
	private boolean timechoose=false;

	/**
	 * Reads the saved login, lays out and scales the views, wires the click handlers and starts
	 * the loading thread; the form stays hidden until that thread posts message 0.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.module5);
		// 隐藏软键盘至下
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		height = dm.heightPixels;
		// 读取登录信息
		SharedPreferences settings = getSharedPreferences("ZTX", 0);
		// The session id is stored under a key equal to the saved session name, so it can only be
		// read after USER_SESS_NAME; if no name was saved, the lookup key is null.
		USERID = settings.getString("userid", null);
		USER_SESS_NAME = settings.getString("sess_name", null);
		USER_SESS_ID = settings.getString(USER_SESS_NAME, null);

		// 加载字库
		Typeface iconfont = Typeface.createFromAsset(getAssets(),
				"iconfont/iconfont.ttf");

		backButton = (TextView) findViewById(R.id.backButton);
		backText1 = (TextView) findViewById(R.id.backText1);
		wuyefuwuedit4 = (EditText) findViewById(R.id.wuyefuwuedit4);
		roomnum = (TextView) findViewById(R.id.roomnum);
		time = (TextView) findViewById(R.id.time);
		youjian1 = (TextView) findViewById(R.id.youjian1);
		youjian11 = (TextView) findViewById(R.id.youjian11);
		queding = (Button) findViewById(R.id.queding);
		roomname = findViewById(R.id.roomname);
		imageview = (ImageView) findViewById(R.id.imageview);
		// 设置游戏背景的宽度
		ViewGroup.LayoutParams params = imageview.getLayoutParams();
		// Scales a 240 by 182 image by the screen width over 480; for example, a 720-pixel-wide
		// screen gives a factor of 1.5 and a 360 by 273 image.
		params.width = (int) (240 * (width / 480.0f));
		params.height = (int) (182 * (width / 480.0f));
		imageview.setLayoutParams(params);
		// 顶部标题
		backText1.setText("管道疏通");
		// 设置字体
		backButton.setTypeface(iconfont);
		youjian1.setTypeface(iconfont);
		youjian11.setTypeface(iconfont);
		roomnum.setText("请选择房间号");
		time.setText("请选择时间");
		time.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);


		gameviewrelative = (RelativeLayout) findViewById(R.id.gameviewrelative);
		// 加载游戏
		GameView gameview = new GameView(this);
		// The loading animation has a fixed 100 by 100 pixel size and is centered; it is hidden by
		// message 0.
		RelativeLayout.LayoutParams relative = new RelativeLayout.LayoutParams(
				100, 100);
		relative.addRule(RelativeLayout.CENTER_IN_PARENT);
		gameviewrelative.addView(gameview, relative);
		wyfwlinearlayout = (LinearLayout) findViewById(R.id.wyfwlinearlayout);

		// 标题的返回按钮
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// 选择时间
		time.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// showDialog keeps the created dialog for its id, and the date and time dialogs
				// are never removed, so they are built once, with the pickers starting at the time
				// of first use.
				showDialog(DATE_DIALOG);
			}
		});
		// 选择房号
		roomname.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialog(COMMUNITY_DIALOG);
			}
		});

		// Checks the form on the UI thread and posts the booking on a worker thread, since the
		// HTTP call blocks.
		queding.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 输入框的内容
				final String edit4 = wuyefuwuedit4.getText().toString().trim();

				// A room must be chosen (edit12, cleared by each community or tower pick), the
				// message must not be blank after trimming, and timechoose must be set, which only
				// happens when the picked time is in the future.
				if (!"".equals(edit10 + edit11) && !"".equals(edit12) && !"".equals(edit4) && timechoose) {
					// The worker reads id12, roomnumber3 and date1 when it runs, not when the
					// button is pressed.
					new Thread(new Runnable() {
						public void run() {
							Map<String, String> map = new HashMap<String, String>();
							// house_code is taken from id12 at roomnumber3, the room picked from
							// the list that the last tower pick filled.
							map.put("house_code", id12[roomnumber3]);
							// Drops the last three digits of the millisecond value to send whole
							// seconds; for example, 12345678 becomes "12345".
							map.put("visit_time", String.valueOf(
									date1.getTimeInMillis()).substring(0,
									String.valueOf(date1.getTimeInMillis())
											.length() - 3));
							map.put("message", edit4);

							// The session pair is sent as a form field named by the session name.
							map.put(USER_SESS_NAME, USER_SESS_ID);
							// 日志中不输出会话标识
							Map<String, String> logged = new HashMap<String, String>(map);
							logged.remove(USER_SESS_NAME);
							System.out.println("提交的所有_" + logged.toString());
							String er = HttpUtils.submitPostData(map,
									CacheSetting.gen_url
											+ "service/Pipeline/appoint",
									"utf-8");
							Log.i("aaa", "tijiaodingdan : " + er);

							try {
								// Only a reply that parses as JSON and has code 0 counts as
								// success; a parse error falls through to the failure message.
								if (new JSONObject(er).optInt("code") == 0) {
									handler.sendEmptyMessage(5);
									return;
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							handler.sendEmptyMessage(6);
						}
					}).start();
				} else {
					// The second argument 0 is Toast.LENGTH_SHORT.
					Toast.makeText(Module5Activity.this, "请输入完整信息！", 0).show();
					Log.i("ccc", "no full");
				}
			}
		});

		// The three requests run in order on one thread; a JSONException in any of them skips the
		// rest, and message 0 then shows the form with what has loaded.
		Runnable myRunable = new Runnable() {
			// Runs off the UI thread, so results reach the views only through the handler.
			@Override
			public void run() {
				try {
					// A short pause before the first request.
					Thread.sleep(100);
					// A new list replaces the static one each time this activity loads, which
					// drops towers and rooms cached by an earlier instance.
					datas = new ArrayList<WuyefuwuData>();
					// 小区列表
					String result = HttpUtils.submitPostData(null,
							CacheSetting.gen_url
									+ "service/housing/communitylist", "utf-8");
					Log.i("ccc", "towerlist :" + result);
					JSONObject json_tower = new JSONObject(result);
					if (json_tower.optInt("code") == 0) {
						JSONArray json_data = json_tower.optJSONArray("data");
						// Both arrays are sized from the reply, so an empty data array gives an
						// empty community dialog.
						m10 = new String[json_data.length()];
						id10 = new String[json_data.length()];
						for (int i = 0; i < json_data.length(); i++) {
							JSONObject json_content = json_data.optJSONObject(i);
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("communityid",
									json_content.optString("communityid"));
							map.put("community_name",
									json_content.optString("community_name"));
							m10[i] = json_content.optString("community_name");
							id10[i] = json_content.optString("communityid");
							datas.add(new WuyefuwuData(map, null));
						}
					}

					// 物业父分类
					Map<String, String> map = new HashMap<String, String>();
					// The same session map is sent with both category requests.
					map.put(USER_SESS_NAME, USER_SESS_ID);
					result = HttpUtils
							.submitPostData(
									map,
									CacheSetting.gen_url
											+ "service/property/listparentcate",
									"utf-8");
					Log.i("ccc", "listparentcate :" + result);
					JSONObject json_listparentcate = new JSONObject(result);
					if (json_listparentcate.optInt("code") == 0) {
						JSONArray json_array = json_listparentcate
								.optJSONArray("data");
						m2 = new String[json_array.length()];
						id2 = new String[json_array.length()];
						for (int i = 0; i < json_array.length(); i++) {
							JSONObject json_object = json_array.optJSONObject(i);
							m2[i] = json_object.optString("cate_name");
							id2[i] = json_object.optString("cateid");
						}
					}

					// 物业子分类
					result = HttpUtils
							.submitPostData(
									map,
									CacheSetting.gen_url
											+ "service/property/listsoncate",
									"utf-8");
					Log.i("ccc", "listsoncate :" + result);
					JSONObject json_listsoncate = new JSONObject(result);
					if (json_listsoncate.optInt("code") == 0) {
						JSONArray json_array = json_listsoncate
								.optJSONArray("data");
						// Each entry keeps its parentid, which links a child category to an id in
						// id2.
						list_type = new ArrayList<HashMap<String, String>>();
						for (int i = 0; i < json_array.length(); i++) {
							JSONObject json_object = json_array.optJSONObject(i);
							HashMap<String, String> map1 = new HashMap<String, String>();
							map1.put("cateid", json_object.optString("cateid"));
							map1.put("parentid",
									json_object.optString("parentid"));
							map1.put("cate_name",
									json_object.optString("cate_name"));
							list_type.add(map1);
						}
					}
					// Reached only when all three replies parse; a non-zero code just leaves that
					// list unfilled.
					handler.sendEmptyMessage(0);
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(0);
				}
			}

		};
		new Thread(myRunable).start();

	}

	/**
	 * Dialog ids passed to showDialog and removeDialog, and routed to the matching case in
	 * onCreateDialog.
	 */
	private final int DATE_DIALOG = 1;
	private final int TIME_DIALOG = 2;
	private final int COMMUNITY_DIALOG = 3;
	private final int TOWER_DIALOG = 4;
	private final int ROOM_DIALOG = 5;

	/**
	 * Year, zero-based month, day, hour and minute of the latest picks; the time listener joins
	 * them into a Calendar.
	 */
	private int time1, time2, time3, time4, time5;

	/**
	 * Starts as the time the activity was built and is replaced only by a future pick, so submit
	 * never reads a null value.
	 */
	private Calendar date1 = Calendar.getInstance();

	/**
	 * Called by showDialog the first time an id is shown; the community, tower and room dialogs
	 * call removeDialog after a click so the next show rebuilds them from the current m10, m11 or
	 * m12.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		Calendar c = Calendar.getInstance();
		switch (id) {
		case DATE_DIALOG:
			DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
				public void onDateSet(DatePicker datePicker, int year,
                                      int month, int day) {
					// Month and day are padded to two digits; for example, a month index of 2
					// becomes "03" and day 7 becomes "07".
					dateandtime = year
							+ "-"
							+ (month + 1 > 9 ? (month + 1) : "0" + (month + 1))
							+ "-" + (day > 9 ? day : "0" + day) + "  ";
					time1 = year;
					time2 = month;
					time3 = day;
					num1 = 0;
					// Picking a date always leads straight into the time dialog, and num1 is reset
					// first so that time pick is accepted.
					showDialog(TIME_DIALOG);
				}

			};
			dialog = new DatePickerDialog(this, dateListener,
					c.get(Calendar.YEAR), c.get(Calendar.MONTH),
					c.get(Calendar.DAY_OF_MONTH));
			break;

		case TIME_DIALOG:
			TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {
				public void onTimeSet(TimePicker timerPicker, int hour,
                                      int minute) {
					// num1 lets only every other call through: the first call stores the time and
					// raises num1 to 1, the next call resets it to 0 and returns without doing
					// anything. This keeps a second callback from appending the time to
					// dateandtime twice. A new date pick resets num1, so each pick starts a fresh
					// pair.
					if (num1 >= 1) {
						num1 = 0;
						return;
					}
					time4 = hour;
					time5 = minute;
					// Calendar months are zero-based, and time2 stores the picker's raw month, so
					// picked matches the picked date; only the displayed text adds 1.
					Calendar picked = (Calendar) date1.clone();
					picked.set(time1, time2, time3, time4, time5);
					dateandtime += (hour > 9 ? hour : "0" + hour)
							+ ":"
							+ (minute > 9 ? minute : "0" + minute);
					Log.i("ccc", "new :" + (new Date().getTime()) + "  old :"
							+ picked.getTimeInMillis());
					Log.i("ccc", "jiansan :"
							+ String.valueOf(picked.getTimeInMillis())
									.substring(
											0,
											String.valueOf(
													picked.getTimeInMillis())
													.length() - 3));
					// Past or current times are rejected, and date1 and timechoose are left
					// unchanged; if an earlier pick set them, they keep that pick.
					if(new Date().getTime()<picked.getTimeInMillis()){
						date1 = picked;
						time.setText(dateandtime);
						timechoose = true;
					}
					else
						Toast.makeText(Module5Activity.this, "不能为过去时间，请重新选择！", 0).show();
					num1++;
				}
			};
			// The false argument shows the time picker in 12-hour mode, though the listener
			// receives a 0 to 23 hour.
			dialog = new TimePickerDialog(this, timeSetListener,
					c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), false);
			break;

		case COMMUNITY_DIALOG:
			// Built from m10 as it was when the loading thread finished; if the community request
			// failed on the first load, m10 is still null.
			dialog = new AlertDialog.Builder(this,
					AlertDialog.THEME_HOLO_LIGHT).setTitle("请选择：")
					.setSingleChoiceItems(m10, -1, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, final int which) {

							// The tower fetch runs on a worker thread; removeDialog and the edit12
							// reset below run on the UI thread right after it starts, without
							// waiting.
							new Thread(new Runnable() {

								@Override
								public void run() {

									edit10 = m10[which];
									roomnumber1 = which;

									// Towers are fetched only the first time a community is
									// picked; later picks reuse the list cached on its entry.
									if (datas.get(which).getList() == null) {
										Map<String, String> map = new HashMap<String, String>();

										map.put("communityid", datas.get(which)
												.getMap().get("communityid"));

										String result = HttpUtils
												.submitPostData(
														map,
														CacheSetting.gen_url
																+ "service/housing/towerlist",
														"utf-8");
										Log.i("ccc", "towerlist :" + result);
										try {
											JSONObject json_housing = new JSONObject(
													result);
											if (json_housing.optInt("code") == 0) {
												JSONArray json_array = json_housing
														.optJSONArray("data");
												ArrayList<WuyefuwuData1> list = new ArrayList<WuyefuwuData1>();
												for (int j = 0; j < json_array
														.length(); j++) {
													JSONObject json_object = json_array
															.optJSONObject(j);
													HashMap<String, String> map1 = new HashMap<String, String>();
													map1.put("tower_no",
															json_object
																	.optString("tower_no"));
													map1.put("tower_name",
															json_object
																	.optString("tower_name"));
													map1.put("haslift",
															json_object
																	.optString("haslift"));
													map1.put("communityid",
															json_object
																	.optString("communityid"));
													map1.put("classifyid",
															json_object
																	.optString("classifyid"));
													list.add(new WuyefuwuData1(
															map1, null));
												}
												// Cached only on a code-0 reply, so a failed request
												// is retried on the next pick of that community.
												datas.get(which).setList(list);
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}

									// m11 and id11 are rebuilt from the cache on each pick, so the
									// tower dialog always lists the towers of the last community
									// picked.
									if (datas.get(which).getList() != null
											&& datas.get(which).getList()
													.size() > 0) {
										m11 = new String[datas.get(which)
												.getList().size()];
										id11 = new String[datas.get(which)
												.getList().size()];
										for (int i = 0; i < datas.get(which)
												.getList().size(); i++) {
											m11[i] = datas.get(which).getList()
													.get(i).getMap()
													.get("tower_name");
											id11[i] = datas.get(which)
													.getList().get(i).getMap()
													.get("tower_no");
										}
										// Message 1 opens the tower dialog on the UI thread;
										// message 2 only shows a toast when the community has no
										// towers.
										handler.sendEmptyMessage(1);
									} else {
										handler.sendEmptyMessage(2);
									}

								}
							}).start();

							removeDialog(COMMUNITY_DIALOG);
							// Clearing the room name makes submit fail until a room is picked
							// again under the new community.
							edit12 = "";
						}
					}).create();
			break;

		case TOWER_DIALOG:
			// Reads the community from roomnumber1, so it depends on the last community pick; the
			// index which selects the tower within that community.
			dialog = new AlertDialog.Builder(this).setTitle("请选择：")
					.setSingleChoiceItems(m11, -1, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
                                            final int which) {

							new Thread(new Runnable() {

								@Override
								public void run() {

									for (int i = 0; i < m11.length; i++) {
									}

									edit11 = m11[which];
									roomnumber2 = which;

									// Rooms are fetched once per tower and then cached on that
									// tower's entry, like the tower lists.
									if (datas.get(roomnumber1).getList()
											.get(which).getList() == null) {
										ArrayList<HashMap<String, String>> housing = new ArrayList<HashMap<String, String>>();

										Map<String, String> map = new HashMap<String, String>();

										map.put("communityid",
												datas.get(roomnumber1)
														.getMap().get(
																"communityid"));
										// The room request needs both the community id and the
										// tower number.
										map.put("tower_no", datas
												.get(roomnumber1).getList()
												.get(which).getMap()
												.get("tower_no"));

										String result = HttpUtils
												.submitPostData(
														map,
														CacheSetting.gen_url
																+ "service/housing/housinglist",
														"utf-8");
										Log.i("ccc", "housinglist :" + result);
										try {
											JSONObject json_housing = new JSONObject(
													result);
											if (json_housing.optInt("code") == 0) {
												JSONArray json_array = json_housing
														.optJSONArray("data");
												for (int j = 0; j < json_array
														.length(); j++) {
													JSONObject json_object = json_array
															.optJSONObject(j);

													HashMap<String, String> map1 = new HashMap<String, String>();
													map1.put("code",
															json_object
																	.optString("code"));
													map1.put("communityid",
															json_object
																	.optString("communityid"));
													map1.put("tower_no",
															json_object
																	.optString("tower_no"));
													map1.put("house_no",
															json_object
																	.optString("house_no"));
													map1.put("mobile",
															json_object
																	.optString("mobile"));
													map1.put("description",
															json_object
																	.optString("description"));
													map1.put("area",
															json_object
																	.optString("area"));
													map1.put("pool_area",
															json_object
																	.optString("pool_area"));
													map1.put("floor",
															json_object
																	.optString("floor"));
													map1.put("house_type",
															json_object
																	.optString("house_type"));
													map1.put("sale_type",
															json_object
																	.optString("sale_type"));
													map1.put("propertyfee_expiration_time",
															json_object
																	.optString("propertyfee_expiration_time"));
													housing.add(map1);
												}
												// Stored only on a code-0 reply; an empty list is
												// still cached, and later picks of that tower then
												// show the no-rooms toast without fetching again.
												datas.get(roomnumber1)
														.getList().get(which)
														.setList(housing);
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}

									if (datas.get(roomnumber1).getList()
											.get(which).getList() != null
											&& datas.get(roomnumber1)
													.getList().get(which)
													.getList().size() > 0) {
										// The dialog lists house_no values, and id12 holds the
										// matching code values, which submit sends as house_code.
										m12 = new String[datas.get(roomnumber1)
												.getList().get(which).getList()
												.size()];
										id12 = new String[datas
												.get(roomnumber1).getList()
												.get(which).getList().size()];
										for (int i = 0; i < datas
												.get(roomnumber1).getList()
												.get(which).getList().size(); i++) {
											m12[i] = datas.get(roomnumber1)
													.getList().get(which)
													.getList().get(i)
													.get("house_no");
											id12[i] = datas.get(roomnumber1)
													.getList().get(which)
													.getList().get(i)
													.get("code");
										}

										// Message 3 opens the room dialog; message 4 reports a
										// tower with no rooms.
										handler.sendEmptyMessage(3);
									} else {
										handler.sendEmptyMessage(4);
									}
								}
							}).start();

							// The tower dialog is removed as soon as a tower is picked, so the
							// next show lists the current m11.
							removeDialog(TOWER_DIALOG);
							edit12 = "";
						}
					}).create();
			break;

		case ROOM_DIALOG:
			// Handled entirely on the UI thread, since the rooms are already loaded into m12.
			dialog = new AlertDialog.Builder(this).setTitle("请选择：")
					.setSingleChoiceItems(m12, -1, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// edit12 feeds the label and the submit check; the request uses
							// id12 at roomnumber3.
							edit12 = m12[which];
							
							// The label joins the three names with no separator.
							roomnum.setText(edit10+edit11+edit12);
							
							roomnumber3 = which;
							removeDialog(ROOM_DIALOG);
						}
					}).create();
			break;

		}
		return dialog;
	}

	/**
	 * Toggled by the time listener and reset by the date listener.
	 */
	int num1 = 0;

	/**
	 * Built as a field while the activity is constructed on the main thread, so these messages are
	 * handled on the UI thread even when worker threads send them.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// Message numbers: 0 ends loading, 1 and 3 open the tower and room dialogs, 2 and 4
			// report empty lists, 5 and 6 report the submit result.
			switch (msg.what) {
			case 0:
				// The loading animation is swapped for the form once the loading thread ends.
				gameviewrelative.setVisibility(View.GONE);
				wyfwlinearlayout.setVisibility(View.VISIBLE);
				break;

			case 1:
				// Skips opening a dialog if the activity is already finishing when the worker's
				// result arrives.
				if (!isFinishing()) {
					showDialog(TOWER_DIALOG);
				}
				break;

			case 2:
				Toast.makeText(Module5Activity.this, "此小区没有楼层！", 0).show();
				break;

			case 3:
				if (!isFinishing()) {
					showDialog(ROOM_DIALOG);
				}
				break;

			case 4:
				Toast.makeText(Module5Activity.this, "此楼层没有房间号！", 0).show();
				break;

			case 5:
				Toast.makeText(Module5Activity.this, "提交成功！", 0).show();
				// A successful booking closes the form.
				finish();
				break;

			case 6:
				Toast.makeText(Module5Activity.this, "提交失败，请检查网络！", 0).show();
				Log.i("ccc", "intenter no");
				break;

			default:
				break;
			}

		}
	};

	/**
	 * Reports the activity as started to the push service.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		XGPushManager.onActivityStarted(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so later getIntent calls return the newest one.
		setIntent(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Reports the activity as stopped to the push service, pairing with the call in onResume.
		XGPushManager.onActivityStoped(this);
	}
}
