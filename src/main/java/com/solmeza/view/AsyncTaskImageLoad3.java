/*
 * Loads a URL image into an ImageView and shows only its vertical middle: an eighth of the height
 * is cut from the top and from the bottom. Full decoded bitmaps go in static imageCache and crops
 * in static imageCache1. Both are keyed by URL through soft references and shared by every task of
 * this class. doInBackground records the URL in param before onPostExecute reads it. Downloading,
 * two-pass decoding and sizing match the other loaders. The target size comes from the layout
 * params, then ImageView's max size fields read by reflection, then the screen size.
 */
package com.solmeza.view;

import android.app.Activity;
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

public class AsyncTaskImageLoad3 extends AsyncTask<String, Integer, Bitmap> {
	/**
	 * Full decoded bitmaps, keyed by URL, before cropping.
	 */
	public static HashMap<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();
	/**
	 * Vertically cropped bitmaps, keyed by the same URL.
	 */
	public static HashMap<String, SoftReference<Bitmap>> imageCache1 = new HashMap<String, SoftReference<Bitmap>>();
	private ImageView Image = null;
	private String param;
	Activity c;

	public AsyncTaskImageLoad3(ImageView img) {
		this.Image = img;
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		// Stored for onPostExecute, which looks up and fills imageCache1 with this URL.
		this.param = params[0];
		if (imageCache.containsKey(params[0]))// 如果缓存中有数据，直接返回
		{
			SoftReference<Bitmap> softReference = imageCache.get(params[0]);
			// A cleared reference gives null, and the image is downloaded again.
			Bitmap bmap = softReference.get();
			if (null != bmap) {
				return bmap;
			}
		}
		HttpURLConnection conn = null;
		InputStream input = null;
		try {
			URL url = new URL(params[0]);

			conn = (HttpURLConnection) url.openConnection();

			conn.setRequestMethod("GET");
			conn.setConnectTimeout(5000);
			// Statuses other than 200 and any exception lead to the null return, so nothing is
			// shown.
			int result = conn.getResponseCode();

			if (result == 200) {
				Log.i("bbb", "result:" + params[0]);
				BitmapFactory.Options opt = new BitmapFactory.Options();

				input = conn.getInputStream();
				BufferedInputStream bIn = new BufferedInputStream(input);
				ByteArrayOutputStream bout = new ByteArrayOutputStream();
				// The body is buffered in full because it is decoded twice.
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
				// Bounds-only decode into opts; its sizes give the sample size.
				bmap = BitmapFactory.decodeByteArray(b, 0, b.length, opts);

				opt.inSampleSize = calcSampleSize(opts);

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
			// The connection stream is closed here as well, so it is released even when reading or
			// decoding throws; close errors are ignored.
			if (input != null) {
				try {
					input.close();
				} catch (Exception e) {
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
		return null;
	}

	private class ImageSize {
		int imgWidth;
		int imgHeight;
	}

	// 计算图片的缩放值
	private int calcSampleSize(BitmapFactory.Options opts) {
		final ImageSize imgSize = getImageSize();

		int sampleSize = 1;
		final int reqHeight = imgSize.imgHeight;
		final int reqWidth = imgSize.imgWidth;
		// Example: a 1000x2000 image for a 250x400 view gives ratioX 4 and ratioY 5, so the sample
		// size is 5 and the result is 200x400.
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

		// A fill-parent width uses mMaxWidth when it is valid; a -1 from the lookup leads to the
		// screen width.
		if (width < 0) {
			width = getImageViewFieldValue("mMaxWidth");
		}
		DisplayMetrics dm = Image.getResources().getDisplayMetrics();
		if (width < 0)
			width = dm.widthPixels;

		// Height follows the same order: mMaxHeight, then the screen height.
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
		// -1 signals that no usable value was read, and the caller then falls back to the screen
		// size.
		int value = -1;
		try {
			Field field = ImageView.class.getDeclaredField(fieldName);
			field.setAccessible(true);
			// Reads a private ImageView field by reflection; on failure, or a value that is not
			// positive, -1 is returned.
			int fieldValue = (Integer) field.get(Image);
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
			// A present key with a reclaimed bitmap is recropped.
			if (imageCache1.containsKey(param) && imageCache1.get(param).get() != null) {
				SoftReference<Bitmap> softReference = imageCache1.get(param);
				Bitmap bmap1 = softReference.get();
				// This null check repeats the condition above; the bitmap was already found to be
				// live there.
				if (null != bmap1) {
					Image.setImageBitmap(bmap1);
				}

			} else {
				// Keeps the full width and the middle three quarters of the height; for example,
				// an 800x800 bitmap gives an 800x600 crop starting at y 100.
				result = Bitmap.createBitmap(result, 0, result.getHeight() / 8,
						result.getWidth(), result.getHeight() * 3 / 4);
				Image.setImageBitmap(result);
				imageCache1.put(param, new SoftReference<Bitmap>(result));
			}

		}
		// super receives the crop when one was just made, otherwise the full bitmap.
		super.onPostExecute(result);
	}
}
