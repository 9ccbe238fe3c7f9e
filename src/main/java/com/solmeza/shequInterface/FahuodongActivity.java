/*
 * Collects an event's title, address, person limit and three times, then hands them to
 * FahuodongNextActivity. Each time field opens a date dialog whose pick opens a time dialog; the
 * shared fields type, time1 to time5 and dateandtime carry the pick from one dialog to the next.
 * Only a pick that passes its check replaces date1, date2 or date3 and fills its field. The next
 * button requires all six fields and sends the times as epoch seconds, and this screen closes
 * itself once the next one returns RESULT_OK.
 */
package com.solmeza.shequInterface;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.example.zhlc.R;
import com.tencent.android.tpush.XGPushManager;

import java.util.Calendar;
import java.util.Date;

/**
 * 发表活动
 */
public class FahuodongActivity extends Activity {
	private String USER_SESS_NAME;// session name
	private String USER_SESS_ID;// session id
	private int width;// 手机屏幕宽度
	private int height;// 手机屏幕高度
	private Typeface iconfont;// 字体图标
	private TextView backButton;// 返回按钮
	private TextView xiayibu;// 下一步
	private EditText huodongedit1;
	private EditText huodongedit2;
	private EditText huodongedit3;
	private TextView huodongedit4;
	private TextView huodongedit5;
	private TextView huodongedit6;
	/**
	 * Set to start, end or dead by the field tapped, telling onTimeSet which calendar and field
	 * the pick is for.
	 */
	private String type;
	/**
	 * Display text built in two steps: the date dialog writes the date and two spaces, the time
	 * dialog appends hours and minutes.
	 */
	private String dateandtime;

	/**
	 * Dialog ids for showDialog; onCreateDialog builds each dialog once and the activity reuses it
	 * afterwards, so its initial values come from its first opening.
	 */
	private final int DATE_DIALOG = 1;
	private final int TIME_DIALOG = 2;
	private int SEND_MESSAGE_CODE = 0;
	/**
	 * Start, end and deadline; all begin at the moment the activity is created, so before a start
	 * is picked the end and deadline checks compare against that moment.
	 */
	private Calendar date1 = Calendar.getInstance();
	private Calendar date2 = Calendar.getInstance();
	private Calendar date3 = Calendar.getInstance();
	/**
	 * Counts onTimeSet calls. After one handled call the next one only resets it to 0; a date pick
	 * also resets it, so each date's time is handled.
	 */
	private int num = 0;
	/**
	 * Pending pick: year, zero-based month, day, hour and minute.
	 */
	private int time1, time2, time3, time4, time5;
	LinearLayout.LayoutParams FFParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.FILL_PARENT,
			LinearLayout.LayoutParams.FILL_PARENT);

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.fahuodong);
		// 获取session信息
		SharedPreferences prefs = this.getSharedPreferences("ZTX", 0);
		USER_SESS_NAME = prefs.getString("sess_name", null);
		// The session name is the key of the session id; neither is used further in this screen.
		USER_SESS_ID = prefs.getString(USER_SESS_NAME, null);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		height = dm.heightPixels;
		iconfont = Typeface.createFromAsset(getAssets(), "iconfont/iconfont.ttf");

		backButton = (TextView) findViewById(R.id.backButton);
		xiayibu = (TextView) findViewById(R.id.xiayibu);
		huodongedit1 = (EditText) findViewById(R.id.huodongedit1);
		huodongedit2 = (EditText) findViewById(R.id.huodongedit2);
		huodongedit3 = (EditText) findViewById(R.id.huodongedit3);
		huodongedit4 = (TextView) findViewById(R.id.huodongedit4);
		huodongedit5 = (TextView) findViewById(R.id.huodongedit5);
		huodongedit6 = (TextView) findViewById(R.id.huodongedit6);

		backButton.setTypeface(iconfont);
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});
		// 弹框
		huodongedit4.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// type must be set before the dialog opens since the time listener reads it after
				// both picks.
				type = "start";
				showDialog(DATE_DIALOG);
			}
		});
		huodongedit5.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				type = "end";
				showDialog(DATE_DIALOG);
			}
		});
		huodongedit6.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				type = "dead";
				showDialog(DATE_DIALOG);
			}
		});

		xiayibu.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String text1 = huodongedit1.getText().toString().trim();
				String text2 = huodongedit2.getText().toString().trim();
				String text3 = huodongedit3.getText().toString().trim();
				String text4 = huodongedit4.getText().toString().trim();
				String text5 = huodongedit5.getText().toString().trim();
				String text6 = huodongedit6.getText().toString().trim();
				// Fields 4 to 6 only get text when a time passes its check, so a non-empty field
				// means the matching calendar was accepted.
				if ("".equals(text1) || "".equals(text2) || "".equals(text3)
						|| "".equals(text4) || "".equals(text5)
						|| "".equals(text6)) {
					Toast.makeText(FahuodongActivity.this, "请输入完整信息！",
							Toast.LENGTH_SHORT).show();
				} else {
					Intent intent = new Intent(FahuodongActivity.this,
							FahuodongNextActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("title", text1);
					bundle.putString("address", text2);
					bundle.putString("person_limit", text3);
					// Milliseconds become seconds by cutting the last three digits of the decimal
					// string: 1700000000123 becomes "1700000000", the same as dividing by 1000 for
					// these positive values.
					bundle.putString("start_time", String
							.valueOf(date1.getTimeInMillis()).substring(0,
									String.valueOf(date1.getTimeInMillis())
											.length() - 3));
					Log.i("ccc", "text1 : " + text1);
					Log.i("ccc", "text2 : " + text2);
					Log.i("ccc", "text3 : " + text3);
					bundle.putString("end_time", String
							.valueOf(date2.getTimeInMillis()).substring(0,
									String.valueOf(date2.getTimeInMillis())
											.length() - 3));
					bundle.putString("deadline", String
							.valueOf(date3.getTimeInMillis()).substring(0,
									String.valueOf(date3.getTimeInMillis())
											.length() - 3));
					intent.putExtras(bundle);
					startActivityForResult(intent, SEND_MESSAGE_CODE);
				}

			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// On success from the next screen both screens close together; any other result returns
		// here with the inputs intact.
		if (requestCode == SEND_MESSAGE_CODE && resultCode == RESULT_OK) {
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		 XGPushManager.onActivityStarted(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		XGPushManager.onActivityStoped(this);
	}

	// 弹框插件
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		// Supplies each dialog's initial date and time, read only when that dialog is first built.
		final Calendar c = Calendar.getInstance();
		switch (id) {
		case DATE_DIALOG:
			DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
				public void onDateSet(DatePicker datePicker, int year,
						int month, int day) {
					// Pads month and day to two digits; Calendar months start at 0, so month 2 and
					// day 5 give "-03-05".
					dateandtime = year
							+ "-"
							+ ((month + 1) > 9 ? (month + 1) : "0"
									+ (month + 1)) + "-"
							+ (day > 9 ? day : "0" + day) + "  ";
					time1 = year;
					time2 = month;
					time3 = day;
					// Resets the counter so the time listener handles its next call for this date.
					num = 0;
					showDialog(TIME_DIALOG);
				}
			};
			dialog = new DatePickerDialog(this, dateListener,
					c.get(Calendar.YEAR), c.get(Calendar.MONTH),
					c.get(Calendar.DAY_OF_MONTH));
			break;
		case TIME_DIALOG:
			// 创建TimePickerDialog对象
			TimePickerDialog.OnTimeSetListener timeListener = new TimePickerDialog.OnTimeSetListener() {
				public void onTimeSet(TimePicker timerPicker, int hour,
						int minute) {
					if (num >= 1) {
						num = 0;
					} else {
						time4 = hour;
						time5 = minute;
						// Hour and minute are padded the same way, so 9 and 5 give "09:05".
						dateandtime = dateandtime
								+ (hour > 9 ? hour : "0" + hour)
								+ ":"
								+ (minute > 9 ? minute : "0" + minute);
						if ("start".equals(type)) {
							// A rejected value leaves date1 as it was, like the field text.
							Calendar picked = (Calendar) date1.clone();
							// Sets year through minute only; seconds and milliseconds stay those
							// the calendar had when the activity was created.
							picked.set(time1, time2, time3, time4, time5);
							// Start must lie after the current moment.
							if (picked.getTimeInMillis() > (new Date()).getTime()) {
								date1 = picked;
								huodongedit4.setText(dateandtime);
							} else {
								Toast.makeText(FahuodongActivity.this,
										"开始时间不能是过去时间！",
										Toast.LENGTH_SHORT).show();
							}
						} else if ("end".equals(type)) {
							Calendar picked = (Calendar) date2.clone();
							picked.set(time1, time2, time3, time4, time5);
							// End must be after the current start.
							if (picked.getTimeInMillis() > date1
									.getTimeInMillis()) {
								date2 = picked;
								huodongedit5.setText(dateandtime);
							} else {
								Toast.makeText(FahuodongActivity.this,
										"结束时间不能小于开始时间！",
										Toast.LENGTH_SHORT).show();
							}
						} else if ("dead".equals(type)) {
							Calendar picked = (Calendar) date3.clone();
							picked.set(time1, time2, time3, time4, time5);
							// Deadline must be before the start and after now, so it needs a start
							// that lies in the future.
							if ((picked.getTimeInMillis() < date1
									.getTimeInMillis())
									&& picked.getTimeInMillis() > (new Date())
											.getTime()) {
								date3 = picked;
								huodongedit6.setText(dateandtime);
							} else {
								Toast.makeText(FahuodongActivity.this,
										"报名截止时间必须在开始时间之前并且不能是过去时间！",
										Toast.LENGTH_SHORT).show();
							}
						}
						num++;
					}
				}
			};
			dialog = new TimePickerDialog(this, timeListener,
					c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), false);
			break;
		}
		return dialog;
	}
}
