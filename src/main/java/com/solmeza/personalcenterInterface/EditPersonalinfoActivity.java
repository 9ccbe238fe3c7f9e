/*
 * Screen for editing the user's profile: nickname, signature, birthday, one of three toggle
 * choices kept in sex, and a circular avatar. onCreate fills the views from the "ZTX" shared
 * preferences and wires the listeners. A picked picture comes back through onActivityResult, and a
 * birthday comes from the date dialog built in onCreateDialog. Saving starts a background thread
 * that posts the fields through HttpUtils and, on reply code 0, writes them back to the
 * preferences. The thread reports through handler, whose messages 1 to 3 choose the toast and
 * whether the screen finishes.
 */
package com.solmeza.personalcenterInterface;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zhlc.R;
import com.tencent.android.tpush.XGPushManager;
import com.solmeza.data.CacheSetting;
import com.solmeza.util.HttpUtils;
import com.solmeza.view.CircularImage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EditPersonalinfoActivity extends Activity{
	private TextView edittext1,edittext2,edittext3;
	private TextView backText1;
	private TextView backText2;
	private EditText edit1,edit2;
	private TextView edit3;
	private TextView backButton;
	private int width;
	private int height;
	private CircularImage cover_user_photo;
	private Bitmap bitmap;
	/**
	 * Current choice among the three toggle views: 0 for edittext1, 1 for edittext2, 2 for
	 * edittext3. It starts at 2, and onCreate resets it from the stored usersex before any click.
	 */
	private int sex=2;
	/**
	 * Request code for the picture picker; onActivityResult only handles results that carry this
	 * code.
	 */
	private int SEND_MESSAGE_CODE=1;
	private ProgressDialog mDialog;
	private SharedPreferences preferences;
	private String USER_SESS_NAME;
	private String USER_SESS_ID;
	private String USERPHOTO;
	private boolean USERLOGIN;
	private String USERMOBILE;
	private String USERNAME;
	private String USERSIGN;
	private String USERID;
	private String USERAGE;
	private String USERJIFEN;
	@SuppressWarnings("unused")
	private boolean ISNAN;
	private boolean ISEDITED;
	private String USERBIRTHDAY;
	private String USERSEX;
	private Typeface iconfont;
    private final int DATE_DIALOG=1;
    /**
     * Becomes true once a picture has been picked, and is handed to the upload call on save.
     */
    private boolean isedited=false;
	 private final int TIME_DIALOG=2;
	 private String dateandtime;
	 private HashMap<String,String> map=new HashMap<String,String>();
	 private Calendar date1 = Calendar.getInstance();
	 /**
	  * Birthday as a millisecond string, set from the stored seconds in onCreate or by the date
	  * picker, and trimmed back to seconds on save. It stays null when neither source provides
	  * one, which keeps birthday out of the request.
	  */
	 private String birthday;
	@Override 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.editpersonalinfo);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		
		 DisplayMetrics dm = new DisplayMetrics();
	     getWindowManager().getDefaultDisplay().getMetrics(dm);
	     width=dm.widthPixels;
	     height=dm.heightPixels;

	     preferences=getSharedPreferences("ZTX", Activity.MODE_PRIVATE);
		
        USER_SESS_NAME=preferences.getString("sess_name",null);
        // The session value is stored under a key that is itself kept in sess_name; the pair is
        // sent back as one request parameter on save.
        USER_SESS_ID=preferences.getString(USER_SESS_NAME, null);
        USERPHOTO=preferences.getString("userphoto",null);
        USERLOGIN=preferences.getBoolean("islogin",false);
        USERMOBILE=preferences.getString("usermobile",null);
        USERNAME=preferences.getString("username",null);
        USERSIGN=preferences.getString("usersign",null);
        USERID=preferences.getString("userid",null);
        USERAGE=preferences.getString("userage","0");
        USERJIFEN=preferences.getString("userjifen","0");
        ISNAN=preferences.getBoolean("isnan",false);
        ISEDITED=preferences.getBoolean("isedited",false);
        USERBIRTHDAY=preferences.getString("userbirthday",null);
        USERSEX=preferences.getString("usersex",null);
	     
	     
	     
		iconfont=Typeface.createFromAsset(getAssets(), "iconfont/iconfont.ttf");
		backText1=(TextView)findViewById(R.id.backText1);
		backText2=(TextView)findViewById(R.id.backText2);
		edittext1=(TextView)findViewById(R.id.edittext1);
		edittext2=(TextView)findViewById(R.id.edittext2);
		edittext3=(TextView)findViewById(R.id.edittext3);
		edit1=(EditText)findViewById(R.id.edit1);
		edit2=(EditText)findViewById(R.id.edit2);
		edit3=(TextView)findViewById(R.id.edit3);
		backButton=(TextView)findViewById(R.id.backButton);
		cover_user_photo=(CircularImage)findViewById(R.id.cover_user_photo);
		// Shows the avatar bitmap cached by an earlier save, otherwise the default drawable.
		if(CacheSetting.bmp!=null){
	  	  	     cover_user_photo.setImageBitmap(CacheSetting.bmp);
	    }else{
	  	  	     cover_user_photo.setImageResource(R.drawable.defaultpic);
	    }
		ViewGroup.LayoutParams params=cover_user_photo.getLayoutParams();
		// Scales a 120-pixel size laid out for a 480-pixel-wide screen to the real width: on a
		// 720-pixel screen, 120 * 720/480 = 180. Height is also taken from width, so the avatar
		// stays square.
		params.width=(int) (120 *((float)width/480));
		params.height=(int) (120 *((float)width/480));
		cover_user_photo.setLayoutParams(params);
		backButton.setTypeface(iconfont);
		
		backButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				EditPersonalinfoActivity.this.finish();
			}
		});
		
		backText1.setText("编辑资料");
		
		// The literal text "null" is treated like a missing value, and the signature below is
		// handled the same way.
		if(USERNAME!=null&&!"null".equals(USERNAME)){
			edit1.setText(USERNAME);
		}
		if(USERSIGN!=null&&!"null".equals(USERSIGN)){
			edit2.setText(USERSIGN);
		}
		
		try{
        	// 只有数字形式的时间戳（秒）才按日期格式显示
        	Integer.valueOf(USERBIRTHDAY);
        	
        	// Stored birthdays are in seconds, and appending three zeros makes milliseconds for
        	// getDate: "631152000" becomes "631152000000". Non-numeric text, or a number beyond
        	// the int range, throws and falls to the catch.
        	edit3.setText(getDate(USERBIRTHDAY+"000"));
        	birthday=USERBIRTHDAY+"000";
        }catch(Exception e){
        	// After a save, userbirthday holds the display text, so this branch shows it unchanged
        	// and birthday stays null until the picker is used.
        	if(USERBIRTHDAY!=null&&!"null".equals(USERBIRTHDAY)){
    			edit3.setText(USERBIRTHDAY);
    		}
        }
		
		// Highlights the toggle that matches the stored value with the app color and greys the
		// other two. Anything other than "0" or "1", including null, selects the third toggle.
		if("0".equals(USERSEX)){
			edittext1.setBackgroundResource(R.color.appcolor);
			edittext1.setTextColor(Color.WHITE);
			edittext2.setBackgroundColor(Color.parseColor("#e5e5e5"));
			edittext2.setTextColor(Color.GRAY);
			edittext3.setBackgroundColor(Color.parseColor("#e5e5e5"));
			edittext3.setTextColor(Color.GRAY);
			sex=0;
		}else if("1".equals(USERSEX)){
			edittext1.setBackgroundColor(Color.parseColor("#e5e5e5"));
			edittext1.setTextColor(Color.GRAY);
			edittext2.setBackgroundResource(R.color.appcolor);
			edittext2.setTextColor(Color.WHITE);
			edittext3.setBackgroundColor(Color.parseColor("#e5e5e5"));
			edittext3.setTextColor(Color.GRAY);
			sex=1;
		}else{
			edittext1.setBackgroundColor(Color.parseColor("#e5e5e5"));
			edittext1.setTextColor(Color.GRAY);
			edittext2.setBackgroundColor(Color.parseColor("#e5e5e5"));
			edittext2.setTextColor(Color.GRAY);
			edittext3.setBackgroundResource(R.color.appcolor);
			edittext3.setTextColor(Color.WHITE);
			sex=2;
		}
		
		cover_user_photo.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				EditPersonalinfoActivity.this.startActivityForResult(new Intent(EditPersonalinfoActivity.this,SelectPicPopupWindow.class),SEND_MESSAGE_CODE);
			}
		});
		edittext1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each toggle listener repeats the same recoloring and only acts when another
				// choice is active, so clicking the highlighted toggle changes nothing.
				if((sex==1)||(sex==2)){
				edittext1.setBackgroundResource(R.color.appcolor);
				edittext1.setTextColor(Color.WHITE);
				edittext2.setBackgroundColor(Color.parseColor("#e5e5e5"));
				edittext2.setTextColor(Color.GRAY);
				edittext3.setBackgroundColor(Color.parseColor("#e5e5e5"));
				edittext3.setTextColor(Color.GRAY);
				sex=0;
				}
			}
		});edittext2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if((sex==0)||(sex==2)){
					
					edittext1.setBackgroundColor(Color.parseColor("#e5e5e5"));
					edittext1.setTextColor(Color.GRAY);
					edittext2.setBackgroundResource(R.color.appcolor);
					edittext2.setTextColor(Color.WHITE);
					edittext3.setBackgroundColor(Color.parseColor("#e5e5e5"));
					edittext3.setTextColor(Color.GRAY);
				sex=1;
				}
				
			}
		});
		edittext3.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if((sex==0)||(sex==1)){
					edittext1.setBackgroundColor(Color.parseColor("#e5e5e5"));
					edittext1.setTextColor(Color.GRAY);
					edittext2.setBackgroundColor(Color.parseColor("#e5e5e5"));
					edittext2.setTextColor(Color.GRAY);
					edittext3.setBackgroundResource(R.color.appcolor);
					edittext3.setTextColor(Color.WHITE);
				sex=2;
				}
			}
		});
		
		backText2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//保存资料
				showProgressDialog();
				new Thread(new Runnable() {
					@Override
					public void run() {
						
						String editdata1=edit1.getText().toString().trim();
						String editdata2=edit2.getText().toString().trim();
						String editdata3=edit3.getText().toString().trim();
	                    Map<String, String> params=new HashMap<String,String>();
	                    // A nickname longer than eight characters (for example, nine) sends
	                    // message 1, and nothing is submitted.
	                    if(editdata1.length()>8){
	                    	handler.sendEmptyMessage(1);
	                    }else{
	                    	// Empty fields are left out of the request; sex is always sent.
	                    	if(false==("".equals(editdata1))){
	                           params.put("nickname",editdata1);
	                           
	                    	}
	                           params.put("sex",String.valueOf(sex));
	                           
	                    	if(false==("".equals(editdata3))&&birthday!=null){
		                        // Dropping the last three digits turns milliseconds into seconds:
		                        // "631152000123" becomes "631152000".
		                        params.put("birthday", birthday.substring(0, birthday.length()-3));
	                    	}
	                       if(false==("".equals(editdata2))){
	                        params.put("signature",editdata2);
	                       }
	                       
	                        params.put(USER_SESS_NAME,USER_SESS_ID);
	                        
	                    	// A newly picked picture becomes the cached avatar and is written to
	                    	// disk before the request is sent.
	                    	if(bitmap!=null){
	                        	 CacheSetting.bmp=bitmap;
	                        	 saveBitmap(bitmap);
	                         }
	                    	// The reply is parsed as JSON, and only code 0 counts as success. Any
	                    	// other code, or a JSONException, ends at message 3.
	                    	String returnValue=HttpUtils.submitPostData2(params,isedited,null,CacheSetting.gen_url+"main/userinfo/edit", "utf-8");
	                    	Log.i("aaa", "shangchuanziliao : "+ returnValue);
	                    	JSONObject jo=null;
							try {
								jo = new JSONObject(returnValue);
								int code=jo.optInt("code");
		                    	if(code==0){
		                    		// On success the preferences are updated with each non-empty
		                    		// field, so the next visit shows the new values.
		                    		Editor edit=preferences.edit();
		                    		if(false==("".equals(editdata1))){
		                    			
		                    			edit.remove("username");
		                    			edit.putString("username", editdata1);
		                    		}
		                    		edit.remove("usersex");
		                    		edit.putString("usersex", String.valueOf(sex));
		                    		if(false==("".equals(editdata3))){
		                    			
		                    			edit.remove("userbirthday");
		                    			edit.putString("userbirthday", editdata3);
		                    		}
		                    		if(false==("".equals(editdata2))){
		                    			
		                    			edit.remove("usersign");
		                    			edit.putString("usersign", editdata2);
		                    		}
		                    		edit.commit();
		                    		handler.sendEmptyMessage(2);
		                    		// Returning here keeps the failure message below from also
		                    		// being sent.
		                    		return;
		                    	}
							} catch (JSONException e) {
								e.printStackTrace();
							}
	                    	
	                    	
	                    	handler.sendEmptyMessage(3);
	                    	
	                    }  
					}
				}).start();
					
				
			}
		});
		
		edit3.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				EditPersonalinfoActivity.this.showDialog(DATE_DIALOG);	
			}
		});
	}
 	/**
 	 * Converts a millisecond string to year, month and day text in the device's default time zone,
 	 * with no zero padding. Month index 0 shows as 1. A non-numeric input throws from
 	 * Long.valueOf, which the try in onCreate catches.
 	 */
 	private String getDate(String timeStamp)
 	{
 		Calendar c = Calendar.getInstance();
 		c.setTimeInMillis(Long.valueOf(timeStamp));
 		String mYear 			=String.valueOf(c.get(Calendar.YEAR)); // 年份
 		String mMonth 			=String.valueOf(c.get(Calendar.MONTH) + 1);// 月份
 		String mDay 			=String.valueOf(c.get(Calendar.DAY_OF_MONTH));// 日
 		String mHour = null;
 		String mMinute = null;
 		if(c.get(Calendar.HOUR_OF_DAY)<10)
 			mHour 	=String.valueOf("0"+c.get(Calendar.HOUR_OF_DAY));
 		else mHour	=String.valueOf(c.get(Calendar.HOUR_OF_DAY));
 		if(c.get(Calendar.MINUTE)<10)
 			mMinute	=String.valueOf("0"+c.get(Calendar.MINUTE));
 		else mMinute =String.valueOf(c.get(Calendar.MINUTE));
		     StringBuffer sbBuffer = new StringBuffer();
		     sbBuffer.append(mYear+"年"+mMonth+"月"+mDay+"日");

		return sbBuffer.toString();
 	}
	/**
	 * Created on the main thread, so messages sent from the save thread are handled here, where
	 * views may be touched. Message 1 rejects a long nickname, 2 reports success and closes the
	 * screen, and 3 reports failure; each closes the progress dialog.
	 */
	private Handler handler= new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case 1:
				Toast.makeText(EditPersonalinfoActivity.this,"用户名长度请控制在八个字以内！",Toast.LENGTH_SHORT).show();
				closeProgressDialog();
				break;
			case 2:
				Toast.makeText(EditPersonalinfoActivity.this,"保存成功！",Toast.LENGTH_SHORT).show();
				closeProgressDialog();
				EditPersonalinfoActivity.this.finish();
				break;
			case 3:
				Toast.makeText(EditPersonalinfoActivity.this,"保存失败，请检查网络！",Toast.LENGTH_SHORT).show();
				closeProgressDialog();
				break;
			}
		}
		
	};
	

	

	

	/**
	 * Writes the bitmap as touxiang.png under CacheSetting.path, creating the folder if needed. An
	 * existing file is deleted first, and the output stream creates it again. IO errors are only
	 * logged, so the caller goes on to send the request.
	 */
	public void saveBitmap(Bitmap bitmap) { 
		Log.e("ccc", "保存图片");
	    File dir=new File(CacheSetting.path);
	    if(!dir.exists()){
	        dir.mkdirs();
	    } 
	    File imageFile=new File(CacheSetting.path,"touxiang.png");
	    if(!imageFile.exists()){
	    	try {
				imageFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
	    }else{
	    	Log.i("ccc","delete");
	    	imageFile.delete();
	    }
	    FileOutputStream fos = null;
	    try {
	        fos = new FileOutputStream(imageFile);
	        // PNG is lossless, so the quality value of 90 has no effect.
	        bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
	        fos.flush();
	        fos.close(); 
	        Log.i("ccc","已经保存");
	    } catch (FileNotFoundException e) { 
	    	Log.i("ccc",e.toString());
	        e.printStackTrace();  
	    } catch (IOException e) {
	        e.printStackTrace(); 
	        Log.i("ccc",e.toString());
	    } finally {
	        // Closing again in finally covers exceptions thrown before the close inside the try
	        // block.
	        if (fos != null) {
	            try {
	                fos.close();
	            } catch (IOException e) {
	                e.printStackTrace();
	            }
	        }
	    }
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Bundle bundle;
		String type;
		// Only picker results with result code 0 and a non-null intent are handled.
		if(requestCode==SEND_MESSAGE_CODE&&resultCode==0&&data!=null)
		{ 
			bundle=data.getExtras();
			type=bundle.getString("type");
			
			BitmapFactory.Options options=new BitmapFactory.Options();     
			options.inJustDecodeBounds = false;     
			// A sample size of 2 halves each side while decoding, so a 2000 by 1500 photo loads as
			// 1000 by 750, a quarter of the pixels.
			options.inSampleSize = 2;  
			// For the "photohraph" type the "data" extra is a file path; for "photoroom" the first
			// entry of checkList is used.
			if("photohraph".equals(type)){
				String bmpdata=bundle.getString("data");
					FileInputStream fis=null;
					try {
						fis=new FileInputStream(bmpdata);
						bitmap=BitmapFactory.decodeStream(fis, null, options);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} finally {
						closeStream(fis);
					}
	
			}else if("photoroom".equals(type)){
				ArrayList<CharSequence> checkList=data.getCharSequenceArrayListExtra("checkList");
					FileInputStream fis=null;
					try {
						fis=new FileInputStream((String) checkList.get(0));
						bitmap=BitmapFactory.decodeStream(fis,null,options);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} finally {
						closeStream(fis);
					}
					
			}
			
				// An unmatched type or a missing file leaves bitmap as it was, yet it is shown
				// here and isedited is still set.
				cover_user_photo.setImageBitmap(bitmap);
				isedited=true;
		}
}
	
	 /**
	  * Close helper shared by both decode branches; it accepts null, and close errors are only
	  * logged.
	  */
	 private void closeStream(FileInputStream in) {
		if (in != null) {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	 }

	 /**
	  * Shows a spinner only when none is showing. The dismiss listener clears mDialog, so after a
	  * back-key cancel the next save opens a fresh dialog.
	  */
	 private void showProgressDialog() {
			Log.i("ccc", "mDialogshowProgressDialogshowProgressDialog");
	    	if (mDialog == null) {
			    Log.i("ccc", "mDialog==nullmDialog==null");
				mDialog = new ProgressDialog(this);
				mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 设置风格为圆形进度条
				mDialog.setMessage("正在保存 ，请等待...");
				mDialog.setIndeterminate(false);// 设置进度条是否为不明确
				mDialog.setCancelable(true);// 设置进度条是否可以按退回键取消
				mDialog.setCanceledOnTouchOutside(false);
				mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						mDialog = null;
					}
				});
				mDialog.show();
			}
		}
		/**
		 * 隐藏进度条
		 */
	    private void closeProgressDialog() {
		// Nulls the field after dismissing, so that showProgressDialog builds a new dialog next
		// time.
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
		
      }
       @Override
          protected void onResume() {
             super.onResume();
             // Reports the visible screen to the push library; onPause reports the stop.
             XGPushManager.onActivityStarted(EditPersonalinfoActivity.this);      
          }
          @Override
          protected void onNewIntent(Intent intent) {
          super.onNewIntent(intent);
          // Keeps getIntent returning the newest intent when the activity is reused.
          setIntent(intent);
          }
          @Override
          protected void onPause() { 
             super.onPause();
             XGPushManager.onActivityStoped(this);
          }
          /**
           * Builds the dialog requested through showDialog, where id 1 is DATE_DIALOG. The picker
           * first opens at today's date, and because showDialog reuses a dialog once created,
           * later openings keep the last chosen date.
           */
          protected Dialog onCreateDialog(int id) 
			 {
			    Calendar calendar = Calendar.getInstance();
			    Dialog dialog = null;
			    switch (id) 
			    {
			      case 1:
			        DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener()
			        {
			          public void onDateSet(DatePicker datePicker, int year, int month, int day) 
			          {
			            dateandtime=year+"年"+(month + 1) +"月"+day+"日";
			            edit3.setText(dateandtime);
			            // date1 keeps the time of day from when it was created, so birthday is the
			            // chosen day at that clock time in milliseconds, not midnight.
			            date1.set(year, month, day);
			            birthday=String.valueOf(date1.getTimeInMillis());
			          }
			        };
			        dialog = new DatePickerDialog(this, dateListener, calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
			        break;
			     
			    }
			    return dialog;
			  }
	
	
	
	
}
