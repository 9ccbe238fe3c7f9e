/*
 * A view that plays a raw drawable resource as an animation. The constructor reads the resource
 * into bytes and decodes it into frames. A background thread posts an invalidate every 100 ms, and
 * each draw advances one frame and paints it at the top-left corner. The thread is interrupted on
 * detach and restarted on attach.
 */
package com.solmeza.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.example.zhlc.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class GameView extends View implements Runnable {
	private GIFFrameManager mGIFFrameManager = null;
	private Paint mPaint = null;
	private Thread mThread = null;

	public GameView(Context context) {
		super(context);
		mGIFFrameManager = GIFFrameManager.CreateGifImage(fileConnect(getResources().openRawResource(R.drawable.loading)));
		mThread = new Thread(this);
		mThread.start();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The constructor already starts a thread, so this only starts one after a detach has
		// cleared it.
		if (mThread == null) {
			mThread = new Thread(this);
			mThread.start();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (mThread != null) {
			mThread.interrupt();
			mThread = null;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		mPaint = new Paint();
		mGIFFrameManager.nextFrame();
		Bitmap bitmap = mGIFFrameManager.getImage();
		if (bitmap != null) {
			canvas.drawBitmap(bitmap, 0, 0, mPaint);
		}
	}

	/***
	 * 将InputStream转换成byte数组
	 */
	public byte[] fileConnect(InputStream in) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] bs = null;

		int ch;
		try {
			// Copies one byte at a time until end of stream; on an IOException before toByteArray,
			// null is returned.
			while ((ch = in.read()) != -1) {
				out.write(ch);
			}
			bs = out.toByteArray();
			out.close();
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bs;

	}

	@Override
	public void run() {
		while (true)
			if (!Thread.interrupted()) {
				try {
					Thread.sleep(100);
					postInvalidate();
				} catch (Exception ex) {
					ex.printStackTrace();
					Thread.currentThread().interrupt();
				}
			} else {
				break;
			}
	}
}
