/*
 * Loads a URL image into an ImageView and shows only its horizontal middle: an eighth of the width
 * is cut from each side. Full decoded bitmaps go in static imageCache and cropped ones in static
 * imageCache1. Both are keyed by URL through soft references and shared by all tasks of this
 * class. doInBackground stores the URL in param for onPostExecute, which shows a live cached crop
 * or crops the result and caches that crop. Target size comes from the layout params, then
 * ImageView's max size fields read by reflection, then the screen size.
 */
package com.solmeza.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.zhlc.R;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

public class AsyncTaskImageLoad2 extends AsyncTask<String, Integer, Bitmap> {
	/**
	 * Holds the full decoded bitmaps, before cropping.
	 */
	public static HashMap<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();
	/**
	 * Holds the cropped bitmaps, keyed by the same URL as imageCache.
	 */
	public static HashMap<String, SoftReference<Bitmap>> imageCache1 = new HashMap<String, SoftReference<Bitmap>>();
	private ImageView Image = null;
	private String param;
	public AsyncTaskImageLoad2(ImageView img) {
		this.Image = img;
	}

	private class ImageSize {
		int imgWidth;
		int imgHeight;
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		// Set here so that onPostExecute can key imageCache1 by the same URL.
		this.param = params[0];
		if (imageCache.containsKey(params[0]))// 如果缓存中有数据，直接返回
		{
			SoftReference<Bitmap> softReference = imageCache.get(params[0]);
			// A cleared reference falls through to a new download.
			Bitmap bmap = softReference.get();
			if (null != bmap) {
				return bmap;
			}
		}
		HttpURLConnection conn = null;
		try {
			URL url = new URL(params[0]);
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(5000);
			int result = conn.getResponseCode();

			// Any status other than 200, or any exception, gives null, and onPostExecute then
			// leaves the view alone.
			if (result == 200) {
				 Log.i("bbb","result:"+params[0]);
				BitmapFactory.Options opt = new BitmapFactory.Options();

				InputStream input = conn.getInputStream();
				BufferedInputStream bIn = new BufferedInputStream(input);
				ByteArrayOutputStream bout = new ByteArrayOutputStream();
				// The full body is buffered so it can be decoded once for bounds and once for
				// pixels.
				byte[] buffer = new byte[1024 * 64];
				int len;
				while ((len = bIn.read(buffer)) != -1) {
					bout.write(buffer, 0, len);
				}
				byte[] b = bout.toByteArray();
				bout.flush();
				bout.close();
				bIn.close();

				Bitmap bmap = null;

				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inJustDecodeBounds = true;
				// Decodes bounds only into opts, so calcSampleSize sees the image size.
				bmap = BitmapFactory.decodeByteArray(b, 0, b.length, opts);
				opt.inSampleSize = calcSampleSize(opts); // 从1开始，2,3,4,5...
				opt.inPurgeable = true;
				opt.inPreferredConfig = Bitmap.Config.RGB_565;
				opt.inInputShareable = true;

				opts.inJustDecodeBounds = false;
				bmap = BitmapFactory.decodeByteArray(b, 0, b.length, opt);

				imageCache.put(params[0], new SoftReference<Bitmap>(bmap));
				return bmap;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return null;
	}

	// 计算图片的缩放值
	private int calcSampleSize(BitmapFactory.Options opts) {
		final ImageSize imgSize = getImageSize();

		int sampleSize = 1;
		final int reqHeight = imgSize.imgHeight;
		final int reqWidth = imgSize.imgWidth;
		// Example: a 1600x900 image for a 400x300 view gives ratioX 4 and ratioY 3; the larger, 4,
		// yields 400x225.
		if (reqHeight > 0 && reqWidth > 0 && reqHeight < opts.outHeight && reqWidth < opts.outWidth) {
			int ratioX = Math.round((float) opts.outWidth / reqWidth);
			int ratioY = Math.round((float) opts.outHeight / reqHeight);
			sampleSize = Math.max(ratioX, ratioY);
		}
		return sampleSize;
	}

	// 获取ImageView控件的大小，达到标准的大小
	private ImageSize getImageSize() {
		ImageSize imgSize = new ImageSize();

		ViewGroup.LayoutParams lp = Image.getLayoutParams();
		int width = lp.width == ViewGroup.LayoutParams.WRAP_CONTENT ? 0 : lp.width;
		int height = lp.height == ViewGroup.LayoutParams.WRAP_CONTENT ? 0 : lp.height;

		// A fill-parent width takes the mMaxWidth field; when that lookup gives -1, the screen
		// width is used below.
		if (width < 0) {
			width = getImageViewFieldValue("mMaxWidth");
		}
		DisplayMetrics dm = Image.getResources().getDisplayMetrics();
		if (width < 0)
			width = dm.widthPixels;

		// Height follows the same order: mMaxHeight if valid, otherwise the screen height.
		if (height < 0) {
			height = getImageViewFieldValue("mMaxHeight");
		}

		if (height < 0)
			height = dm.heightPixels;
		imgSize.imgWidth = width;
		imgSize.imgHeight = height;
		return imgSize;
	}

	// 反射从图片对象IV中获取名字为fieldName的属性值
	private int getImageViewFieldValue(String fieldName) {
		// -1 marks failure, so callers can tell it apart from a real size and fall back to the
		// screen size.
		int value = -1;
		try {
			Field field = ImageView.class.getDeclaredField(fieldName);
			field.setAccessible(true);
			// Any reflection failure, or a value outside 1 to MAX_VALUE-1, gives -1.
			int fieldValue = (Integer) field.get(Image);
			// A value of Integer.MAX_VALUE is rejected along with values that are not positive.
			if (fieldValue > 0 && fieldValue < Integer.MAX_VALUE) {
				value = fieldValue;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}

	@Override
    protected void onPostExecute(Bitmap result) {
        if (Image != null && result != null) {
        	Image.setBackgroundResource(R.color.transparent2);
        	 // When a cropped copy exists but has been reclaimed, a new crop is made.
                 SoftReference<Bitmap> softReference = imageCache1
                         .get(param);
                 Bitmap  bmap1 = softReference != null ? softReference.get() : null;
                 // A live cached crop is shown without cropping this result again.
                 if (null != bmap1) {
                	 Image.setImageBitmap(bmap1);
             }else{
            	 // The middle three quarters of the width are kept at full height; for example, an
            	 // 800x600 bitmap gives a 600x600 crop starting at x 100.
            	 result=Bitmap.createBitmap(result,result.getWidth()/8,0,result.getWidth()*3/4,result.getHeight());
            	 Image.setImageBitmap(result);
            	 imageCache1.put(param,new SoftReference<Bitmap>(result));
             }
            
            
        }
        // super gets the new crop when one was made, and the full bitmap when a cached crop was
        // shown.
        super.onPostExecute(result);
    }
}
