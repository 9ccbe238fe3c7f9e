/*
 * Loads a URL image for a CircularImage the same way: cache lookup, download, bounds decode,
 * downsampled decode, then display on the UI thread. Its target size differs: when a layout side
 * is MATCH_PARENT, the positive value of ImageView's mMaxWidth or mMaxHeight, read by reflection,
 * is tried before the screen size. The static cache here is keyed by URL and is shared only by
 * tasks of this class.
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

public class AsyncTaskImageLoad1 extends AsyncTask<String, Integer, Bitmap> {
	/**
	 * Separate from AsyncTaskImageLoad's cache, so a URL loaded through both classes is downloaded
	 * and held twice.
	 */
	public static HashMap<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();
	private CircularImage Image = null;

	public AsyncTaskImageLoad1(CircularImage img) {
		this.Image = img;
	}

	private class ImageSize {
		int imgWidth;
		int imgHeight;
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		if (imageCache.containsKey(params[0]))// 如果缓存中有数据，直接返回
		{
			SoftReference<Bitmap> softReference = imageCache.get(params[0]);
			// A cleared reference gives null here, and the image is downloaded again.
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

			// Non-200 responses and any exception end in the null return below.
			if (result == 200) {
				 // Logs each URL that answered 200, under the tag bbb.
				 Log.i("bbb","result:"+params[0]);
				BitmapFactory.Options opt = new BitmapFactory.Options();

				InputStream input = conn.getInputStream();
				BufferedInputStream bIn = new BufferedInputStream(input);
				ByteArrayOutputStream bout = new ByteArrayOutputStream();
				// The whole body goes into memory so the bytes can be decoded twice.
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
				// Bounds decode fills the opts sizes, which the sample size computed below uses.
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
		// Example: a 1200x1200 image for a 300x400 view gives ratioX 4 and ratioY 3, so the sample
		// size is 4 and the result is 300x300. A target side of 0 from WRAP_CONTENT leaves it at
		// 1.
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
		// WRAP_CONTENT becomes 0, which makes calcSampleSize skip scaling; a negative value left
		// after this is MATCH_PARENT.
		int width = lp.width == ViewGroup.LayoutParams.WRAP_CONTENT ? 0 : lp.width;
		int height = lp.height == ViewGroup.LayoutParams.WRAP_CONTENT ? 0 : lp.height;

		if (width < 0) {
			// Reflection returns 0 on any failure; width then stays negative and the screen
			// size fallback below applies.
			int maxWidth = getImageViewFieldValue("mMaxWidth");
			if (maxWidth > 0)
				width = maxWidth;
		}
		DisplayMetrics dm = Image.getResources().getDisplayMetrics();
		if (width < 0)
			width = dm.widthPixels;

		// Height follows the same order as width: layout height, then a positive mMaxHeight, then
		// the screen height.
		if (height < 0) {
			int maxHeight = getImageViewFieldValue("mMaxHeight");
			if (maxHeight > 0)
				height = maxHeight;
		}

		if (height < 0)
			height = dm.heightPixels;
		imgSize.imgWidth = width;
		imgSize.imgHeight = height;
		return imgSize;
	}

	// 反射从图片对象IV中获取名字为fieldName的属性值
	private int getImageViewFieldValue(String fieldName) {
		int value = 0;
		try {
			// The field is looked up on ImageView itself; if the name is missing there, or reading
			// it fails, the exception is printed and 0 is returned.
			Field field = ImageView.class.getDeclaredField(fieldName);
			field.setAccessible(true);
			int fieldValue = (Integer) field.get(Image);
			// Integer.MAX_VALUE is excluded along with values that are not positive, so only a
			// finite positive maximum is used.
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

			// The background is set to the transparent2 color before the bitmap is shown.
			Image.setBackgroundResource(R.color.transparent2);
			Image.setImageBitmap(result);

		}
		super.onPostExecute(result);
	}
}
