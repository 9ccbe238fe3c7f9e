/*
 * Shows one goods item full-screen with its large picture, name, price, a subtitle and a quantity
 * stepper. The launching intent's "id" extra picks which array in the static AmbitusOption22 lists
 * to use, and its "position" extra picks the index inside that array. The name, price, URL and
 * count all come from those shared lists, and the minus and plus buttons write the count straight
 * back into them. Each change that goes through broadcasts action "com.solmeza.tab" so listeners
 * can update totals. Tapping the outer layout or the close text finishes the activity, and push
 * tracking is started and stopped in onResume and onPause.
 */
package com.solmeza.zhoubianInterface;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.zhlc.R;
import com.tencent.android.tpush.XGPushManager;
import com.solmeza.view.AsyncTaskImageLoad;

public class GoodsInfoPicActivity extends Activity{
	
	private LinearLayout goodslinear;//商品布局
	private TextView goodstext1;//产品名称
	private TextView goodstext2;//关闭按钮
	private TextView goodstext3;//产品价格
	
	private TextView goodstext4;//减少一件
	private TextView goodstext5;//商品数量
	private TextView goodstext6;//添加一件
	private TextView goodstext7;//产品证书
	
	private Bundle bundle;
	
	private ImageView imageview;//产品证书大图
	
	/**
	 * Screen size in pixels, read once in onCreate and used only to size the card and the picture.
	 */
	private int width;
	private int height;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goodsinfopic);
		
		DisplayMetrics dm = new DisplayMetrics();  
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		height = dm.heightPixels;
		
		//获取接收数据
		Intent intent = getIntent();
		bundle = intent.getExtras();
		
		Typeface iconfont = Typeface.createFromAsset(getAssets(), "iconfont/iconfont.ttf");
		
		
		
		goodslinear = (LinearLayout) findViewById(R.id.goodslinear);
		imageview = (ImageView) findViewById(R.id.imageview);
		goodstext1 = (TextView) findViewById(R.id.goodstext1);
		goodstext2 = (TextView) findViewById(R.id.goodstext2);
		goodstext3 = (TextView) findViewById(R.id.goodstext3);
		goodstext4 = (TextView) findViewById(R.id.goodstext4);
		goodstext5 = (TextView) findViewById(R.id.goodstext5);
		goodstext6 = (TextView) findViewById(R.id.goodstext6);
		goodstext7 = (TextView) findViewById(R.id.goodstext7);
		
		ViewGroup.LayoutParams lp = goodslinear.getLayoutParams();
		// Sizes are scaled against a 480-pixel-wide reference. On a 720x1280 screen the factor is
		// 1.5, so the card is 720-120 = 600 wide and 853+90 = 943 tall, since (1280*2)/3 is 853 in
		// integer division.
		lp.width = width-(int)((width/480.0f)*80);
		lp.height = (height*2)/3+(int)((width/480.0f)*60);
		goodslinear.setLayoutParams(lp);
		
		ViewGroup.LayoutParams lp4 = imageview.getLayoutParams();
		lp4.width = width-80;
		// The picture width subtracts a fixed 80 pixels with no scaling. Its height uses the
		// scaled margin, so the same 720x1280 screen gives 853-120 = 733.
		lp4.height = (height*2)/3-(int)((width/480.0f)*80);
		imageview.setLayoutParams(lp4);
		
		//加载网络图片，优先去掉地址中的缩略图部分
		String path = AmbitusOption22.list_urls.get(bundle.getInt("id"))[bundle.getInt("position")];
		Log.i("ccc", "url:"+path);
		
		// If "thumb" is absent, indexOf returns -1 and substring(0,-1) throws, so the catch loads
		// the path unchanged. A "thumb" too close to the end also throws and falls back the same
		// way.
		try {
			// Removes "thumb" and the single character after it, six characters in all. For
			// example, "a/thumb_b.jpg" becomes "a/b.jpg".
			LoadImage(imageview, path.substring(0,path.indexOf("thumb"))+path.substring(path.indexOf("thumb")+6,path.length()));
			Log.i("ccc", "url:"+path.substring(0,path.indexOf("thumb"))+path.substring(path.indexOf("thumb")+6,path.length()));
		} catch (Exception e) {
			LoadImage(imageview, path);
		}
		goodstext1.setText(AmbitusOption22.list_names.get(bundle.getInt("id"))[bundle.getInt("position")]);
		goodstext3.setText(AmbitusOption22.list_prices.get(bundle.getInt("id"))[bundle.getInt("position")]);
		goodstext4.setTypeface(iconfont);
		goodstext6.setTypeface(iconfont);
		// A zero count hides the minus button and the count. Otherwise both are shown and the plus
		// sign turns red, matching the states the click handlers set.
		if(AmbitusOption22.list_nums.get(bundle.getInt("id"))[bundle.getInt("position")] == 0){
			goodstext4.setVisibility(View.GONE);
			goodstext5.setText(AmbitusOption22.list_nums.get(bundle.getInt("id"))[bundle.getInt("position")]+"");
			goodstext5.setVisibility(View.GONE);
		}else{
			goodstext4.setVisibility(View.VISIBLE);
			goodstext5.setText(AmbitusOption22.list_nums.get(bundle.getInt("id"))[bundle.getInt("position")]+"");
			goodstext5.setVisibility(View.VISIBLE);
			goodstext6.setTextColor(Color.rgb(255,0, 0));
		}
		goodstext7.setText(bundle.getString("subtitle"));
		
		//关闭弹窗
		goodslinear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		//减少一件
		goodstext4.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The price string is a plain number such as "12.00"; other text makes
				// Double.valueOf throw.
				double dprice1 = Double.valueOf(AmbitusOption22.list_prices.get(bundle.getInt("id"))[bundle.getInt("position")]);
				// A count of 1 drops to 0 and switches to the zero state: minus and count hidden,
				// plus gray. A count above 1 just decrements. A count of 0 or less returns early,
				// so no broadcast goes out.
				if(AmbitusOption22.list_nums.get(bundle.getInt("id"))[bundle.getInt("position")] == 1){
					goodstext4.setVisibility(View.GONE);
					goodstext5.setVisibility(View.GONE);
					goodstext6.setTextColor(Color.GRAY);
					AmbitusOption22.list_nums.get(bundle.getInt("id"))[bundle.getInt("position")]--;
					goodstext5.setText(AmbitusOption22.list_nums.get(bundle.getInt("id"))[bundle.getInt("position")]+"");
				}else if(AmbitusOption22.list_nums.get(bundle.getInt("id"))[bundle.getInt("position")] > 1){
					AmbitusOption22.list_nums.get(bundle.getInt("id"))[bundle.getInt("position")]--;
					goodstext5.setText(AmbitusOption22.list_nums.get(bundle.getInt("id"))[bundle.getInt("position")]+"");
				}else{
					return;
				}
				// Listeners of "com.solmeza.tab" receive the count change of -1, the unit price, and
				// the list id, so the totals can update. This is sent only after the shared count
				// has actually changed.
				Intent intent = new Intent();
				intent.setAction("com.solmeza.tab");
				intent.putExtra("num", -1);
				intent.putExtra("price", dprice1);
				intent.putExtra("id", bundle.getInt("id"));
				sendBroadcast(intent);
			}
		});
				//增加一件
		goodstext6.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						// Increment has no upper bound. It always forces the non-zero display
						// state and always broadcasts +1.
						double dprice2 = Double.valueOf(AmbitusOption22.list_prices.get(bundle.getInt("id"))[bundle.getInt("position")]);
						goodstext4.setVisibility(View.VISIBLE);
						goodstext6.setTextColor(Color.rgb(255,0, 0));
						goodstext5.setVisibility(View.VISIBLE);
						AmbitusOption22.list_nums.get(bundle.getInt("id"))[bundle.getInt("position")]++;
						goodstext5.setText(AmbitusOption22.list_nums.get(bundle.getInt("id"))[bundle.getInt("position")]+"");
						Intent intent = new Intent();
						intent.setAction("com.solmeza.tab");
						intent.putExtra("num", 1);
						intent.putExtra("price", dprice2);
						intent.putExtra("id", bundle.getInt("id"));
						sendBroadcast(intent);
					}
				});
		
		//关闭
		goodstext2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
	
	private void LoadImage( ImageView img, String path )
	{
		// Starts the async loader bound to this ImageView, then pauses the calling thread for 50
		// ms.
		AsyncTaskImageLoad task = new AsyncTaskImageLoad( img );
		task.execute( path );
		SystemClock.sleep(50);
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Pairs with onActivityStoped in onPause so the push service sees this screen's visible
		// period.
		XGPushManager.onActivityStarted(this);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Only later getIntent calls see the new intent. The bundle field and the views still hold
		// what onCreate read.
		setIntent(intent);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		XGPushManager.onActivityStoped(this);
	}
}
