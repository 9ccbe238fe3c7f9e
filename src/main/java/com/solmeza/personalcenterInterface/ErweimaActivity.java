/*
 * Shows the signed-in user's QR code. onCreate reads the profile values saved in the "ZTX"
 * preferences and sizes the photo and code views against a 480-pixel-wide reference layout, scaled
 * to the real screen width. It then renders the stored user id through Create2DCode, which reads
 * the width field, so the display must be measured before that call. onResume and onPause report
 * the screen's start and stop to XGPushManager.
 */
package com.solmeza.personalcenterInterface;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.zhlc.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.tencent.android.tpush.XGPushManager;
import com.solmeza.data.CacheSetting;
import com.solmeza.view.CircularImage;

public class ErweimaActivity extends Activity{
	
	private TextView backButton, backText1,huiyuanming;
	private CircularImage cover_user_photo;
	private ImageView erweima;
	
	private Typeface iconfont;
	
	private SharedPreferences preferences;
	private String USER_SESS_NAME, USER_SESS_ID,USERPHOTO,USERMOBILE,USERAGE,USERJIFEN,USERNAME,USERSIGN,USERID;
	
	private boolean USERLOGIN,ISNAN,ISEDITED;
	private int width,height;
	private String erweimaurl;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.erweima);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		DisplayMetrics dm = new DisplayMetrics();
		ErweimaActivity.this.getWindowManager()
				.getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		height = dm.heightPixels;
		preferences=getSharedPreferences("ZTX", 0);
		USER_SESS_NAME=preferences.getString("sess_name", null);
		// The session id is saved under a key whose name is itself stored as "sess_name", so this
		// read depends on the one above.
		USER_SESS_ID=preferences.getString(USER_SESS_NAME, null);
		USERPHOTO=preferences.getString("userphoto", null);
		USERLOGIN=preferences.getBoolean("islogin", false);
		USERMOBILE=preferences.getString("usermobile", null);
		USERNAME=preferences.getString("username", null);
		USERSIGN=preferences.getString("usersign", null);
		USERID=preferences.getString("userid", null);
		USERAGE=preferences.getString("userage", "0");
		USERJIFEN=preferences.getString("userjifen", "0");
		ISNAN=preferences.getBoolean("isnan", false);
		ISEDITED=preferences.getBoolean("isedited", false);
		
		
		iconfont = Typeface.createFromAsset(ErweimaActivity.this.getAssets(), "iconfont/iconfont.ttf");
		
		backText1=(TextView)findViewById(R.id.backText1);
		huiyuanming=(TextView)findViewById(R.id.huiyuanming);
		backButton = (TextView) findViewById(R.id.backButton);
		cover_user_photo=(CircularImage)findViewById(R.id.cover_user_photo);
		erweima=(ImageView)findViewById(R.id.erweima);
		
		// Falls back to the bundled default picture when no photo bitmap is held in
		// CacheSetting.bmp.
		if(CacheSetting.bmp!=null){
			cover_user_photo.setImageBitmap(CacheSetting.bmp);
		}else{
			cover_user_photo.setImageResource(R.drawable.defaultpic);
		}
		ViewGroup.LayoutParams porpoties=cover_user_photo.getLayoutParams();
		// Scales 120 reference pixels by width/480, so on a 1080-pixel-wide screen 1080/480f*120 =
		// 270 and the photo is 270 by 270.
		porpoties.width=(int)(width/480f*120);
		porpoties.height=(int)(width/480f*120);
		cover_user_photo.setLayoutParams(porpoties);
		
		ViewGroup.LayoutParams porpoties1=erweima.getLayoutParams();
		// Scales 400 reference pixels the same way, so a 1080-wide screen gives 900 by 900, the
		// same size Create2DCode asks the encoder for.
		porpoties1.width=(int) (width / 480f * 400);
		porpoties1.height=(int) (width / 480f * 400);
		try {
			// With no stored user id nothing is drawn, and an encoding failure is only logged, so
			// in both cases the view stays empty while the size below is still applied.
			if (USERID != null) erweima.setImageBitmap(Create2DCode(USERID));
			
		} catch (WriterException e) {
			e.printStackTrace();
		}
		erweima.setLayoutParams(porpoties1);
		
		
		
		backButton.setTypeface(iconfont);
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				ErweimaActivity.this.finish();
			}
		});
		backText1.setText("我的二维码");
		huiyuanming.setText(USERNAME);
	}
	/**
	 * Encodes str as a QR code at the view's scaled size, so the bitmap is not stretched later. It
	 * then copies the bit matrix into an ARGB_8888 bitmap, and a WriterException from the encoder
	 * passes straight to the caller.
	 */
	public Bitmap Create2DCode(String str) throws WriterException {  
	    //生成二维矩阵,编码时指定大小,不要生成了图片以后再进行缩放,这样会模糊导致识别失败  
	    BitMatrix matrix = new MultiFormatWriter().encode(str,BarcodeFormat.QR_CODE, (int) (width / 480f * 400),(int) (width / 480f * 400));  
	    // These locals shadow the screen-size fields, so from here on width and height mean the
	    // matrix size.
	    int width = matrix.getWidth();  
	    int height = matrix.getHeight();  
	   //二维矩阵转为一维像素数组,也就是一直横着排了  
	    int[] pixels = new int[width * height];  
	    for (int y = 0; y < height; y++) {  
	        for (int x = 0; x < width; x++) {  
	            if(matrix.get(x, y)){  
	                // Uses a row-major index: in a 900-wide matrix, x=3, y=2 lands at 2*900+3 =
	                // 1803, and 0xff000000 is opaque black.
	                pixels[y * width + x] = 0xff000000;  
	            }  
	              
	        }  
	    }  
	   
	    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);  
	    bitmap.setPixels(pixels, 0, width, 0, 0, width, height);  
	       return bitmap;  
	    }  
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with onActivityStoped in onPause, so the push service sees when this screen is in
		// the foreground.
		XGPushManager.onActivityStarted(ErweimaActivity.this);
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		XGPushManager.onActivityStoped(ErweimaActivity.this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();

	}
	
}
