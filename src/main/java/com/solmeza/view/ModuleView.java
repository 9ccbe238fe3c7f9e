/*
 * Draws a white tile for one home-screen module. It draws a large coloured icon-font glyph, a
 * smaller white glyph with a shadow laid over it, and a grey name label below. The glyph colour
 * and the label's horizontal offset are both chosen by the first string resource id. Every size
 * and position is a multiple of the screen width divided by a 480-pixel base. The constructors
 * read the display size, so the context must be an Activity.
 */
package com.solmeza.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.example.zhlc.R;

public class ModuleView extends View{
	 Context mContext;
	 Paint paint1 = new Paint();
	 Paint paint2 = new Paint();
	 Paint paint3 = new Paint();
	 String name;
	 /**
	  * Its string is drawn white over the coloured glyph, and it also selects the colour and label
	  * offset.
	  */
	 int mResid1;
	 /**
	  * Its string is drawn large in the colour chosen from mResid1.
	  */
	 int mResid2;
	 /**
	  * Screen size in pixels, read once at construction; only width is used for scaling.
	  */
	 int width, height;

	public ModuleView(Context context, AttributeSet attrs, String name, int resid1, int resid2) {
		super(context, attrs);
		mContext = context;
		this.name = name;
		this.mResid1 = resid1;
		this.mResid2 = resid2;
		DisplayMetrics dm = new DisplayMetrics();
		((Activity)mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;  
        height = dm.heightPixels; 
		setBackgroundColor(Color.rgb(255, 255, 255));
	}

	public ModuleView(Context context, String name, int resid1, int resid2) {
		super(context);
		mContext = context;
		this.name = name;
		this.mResid1 = resid1;
		this.mResid2 = resid2;
		DisplayMetrics dm = new DisplayMetrics();
		((Activity)mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;  
        height = dm.heightPixels; 
		setBackgroundColor(Color.rgb(255, 255, 255));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The typeface is created from the asset on each draw pass.
		Typeface tf = Typeface.createFromAsset(mContext.getAssets(), "iconfont/iconfont.ttf");
		paint1.setTypeface(tf);
		// An id not listed here leaves paint1 with whatever colour it already has.
		switch (mResid1) {
		case R.string.mima:
			paint1.setColor(Color.rgb(49, 163, 208));//设置字体颜色
			break;
		case R.string.gdfl:
			paint1.setColor(Color.rgb(243, 180, 41));//设置字体颜色
			break;
		case R.string.wdgz:
			paint1.setColor(Color.rgb(255, 140, 105));//设置字体颜色
			break;
		case R.string.wyf:
			paint1.setColor(Color.rgb(17, 217, 144));//设置字体颜色
			break;
		case R.string.xqtz:
			paint1.setColor(Color.rgb(237, 133, 120));//设置字体颜色
			break;
		case R.string.jzfw:
			paint1.setColor(Color.rgb(224, 206, 1));//设置字体颜色
			break;
		case R.string.wyfw:
			paint1.setColor(Color.rgb(230, 123, 186));//设置字体颜色
			break;
		case R.string.kddf:
			paint1.setColor(Color.rgb(175, 98, 182));//设置字体颜色
			break;
		case R.string.zufang:
			paint1.setColor(Color.rgb(97, 184, 149));//设置字体颜色
			break;
		case R.string.anfang:
			paint1.setColor(Color.rgb(70, 130, 220));//设置字体颜色
			break;

		default:
			break;
		}
		// On a 1080-pixel-wide screen, 1080/480 is 2.25, so the glyph size is 2.25 × 85 = 191.25
		// px.
		paint1.setTextSize(width/480.f*85);			//设置字体大小
        
        paint2.setTypeface(tf);
        paint2.setColor(Color.WHITE);//设置字体颜色
		paint2.setShadowLayer(1f, 1f, 1f, Color.rgb(95, 95, 95));
		paint2.setTextSize(width/480.f*45);			//设置字体大小
		
		paint3.setColor(Color.GRAY);//设置字体颜色
		paint3.setTextSize(width/480.f*20);			//设置字体大小
		
		// The coloured glyph is drawn first at x 30, baseline 85 units, and the white glyph is
		// drawn after it at x 51, baseline 75, so it sits on top.
		canvas.drawText(getResources().getString(mResid2), width/480.f*30, width/480.f*85, paint1);
		canvas.drawText(getResources().getString(mResid1), width/480.f*51, width/480.f*75, paint2);
		// The label baseline is always 130 units, and the x offset is 52, 32 or 42 units depending
		// on the id. An unlisted id draws no label.
		switch (mResid1) {
		case R.string.mima:
			canvas.drawText(name, width/480.f*52, width/480.f*130, paint3);
			break;
		case R.string.gdfl:
		case R.string.xqtz:
		case R.string.jzfw:
		case R.string.wyfw:
		case R.string.kddf:
		case R.string.zufang:
		case R.string.anfang:
			canvas.drawText(name, width/480.f*32, width/480.f*130, paint3);
			break;
		case R.string.wdgz:
		case R.string.wyf:
			canvas.drawText(name, width/480.f*42, width/480.f*130, paint3);
			break;

		default:
			break;
		}
		super.onDraw(canvas);
	}
}
