/*
 * Loads local image files into ImageViews off the UI thread. A lazily created singleton holds a
 * memory cache sized to one eighth of the heap limit and a two-thread pool. Each request tags the
 * view with its path. A pool thread then takes the bitmap from the cache or decodes a downsampled
 * copy sized to the view. A Handler applies it only if the view's tag still matches, so a reused
 * view does not show an image meant for an earlier path.
 */
package com.solmeza.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.lang.reflect.Field;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoad {
	private static ImageLoad load;
	private LruCache<String, Bitmap> mCache;
	private ExecutorService exe;

	// 获取执行单元
	public static ImageLoad getInstance() {
		if (load == null)
			synchronized (ImageLoad.class) {
				if (load == null) {
					load = new ImageLoad();
				}
			}
		return load;
	}

	private ImageLoad() {
		init();
	}

	// 初始化
	private void init() {
		int maxMemory = (int) Runtime.getRuntime().maxMemory();
		// Example: a 64 MB heap limit gives an 8 MB budget, counted in bytes through sizeOf below.
		int cacheSize = maxMemory / 8;
		mCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getRowBytes() * value.getHeight();
			}

		};

		exe = Executors.newFixedThreadPool(2);
	}

	// 通过uri获取Bitmap
	private Bitmap getBitmapByUri(String uri, ImageView iv) {
		ImageSize size = getImageSize(uri, iv);
		Bitmap bit = decodeBitmap(size, uri);

		return bit;
	}

	private Bitmap decodeBitmap(ImageSize size, String uri) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The first pass reads only the dimensions without allocating pixels, so the sample size
		// can be chosen before the real decode.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(uri, opts);
		int width = opts.outWidth;
		int height = opts.outHeight;
		opts.inJustDecodeBounds = false;
		opts.inInputShareable = true;
		opts.inPurgeable = true;
		int sampleSize = getSampleSize(size, width, height);
		opts.inSampleSize = sampleSize;
		Bitmap bit = BitmapFactory.decodeFile(uri, opts);
		if (mCache.get(uri) == null && bit != null)
			mCache.put(uri, bit);

		return bit;
	}

	private int getSampleSize(ImageSize size, int width, int height) {
		int reqHeight = size.imgHeight;
		int reqWidth = size.imgWidth;
		int sampleSize = 1;
		// Downsamples only when the image is larger than the target in both dimensions; a
		// 4000x3000 image for a 1080x1920 target gives ratios round(3.70)=4 and round(1.56)=2, so
		// sampleSize is 4.
		if (reqHeight < height && reqWidth < width) {
			final int widthRatio = Math.round((float) width / (float) reqWidth);
			final int heightRatio = Math.round((float) height
					/ (float) reqHeight);
			sampleSize = Math.max(widthRatio, heightRatio);
		}

		return sampleSize;
	}

	private ImageSize getImageSize(String uri, ImageView iv) {
		ImageSize size = new ImageSize();
		ViewGroup.LayoutParams params = iv.getLayoutParams();
		// WRAP_CONTENT becomes 0 and, like the negative MATCH_PARENT, falls back to the screen
		// size below.
		int width = params.width == ViewGroup.LayoutParams.WRAP_CONTENT ? 0
				: params.width;
		int height = params.height == ViewGroup.LayoutParams.WRAP_CONTENT ? 0
				: params.height;
		DisplayMetrics metrics = iv.getResources().getDisplayMetrics();
		if (width <= 0)
			width = metrics.widthPixels;
		if (height <= 0)
			height = metrics.heightPixels;
		size.imgWidth = width;
		size.imgHeight = height;
		return size;
	}

	private int getImageViewFieldValue(ImageView iv, String field) {
		int value = 0;
		try {
			Field mMaxWidth = ImageView.class.getDeclaredField(field);
			mMaxWidth.setAccessible(true);
			int vl = (Integer) mMaxWidth.get(iv);
			if (vl > 0 && vl < Integer.MAX_VALUE)
				value = vl;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return value;
	}

	// 运行
	private void run(final String uri, final ImageView iv) {
		// The tag records the latest path requested for this view, and the handler compares
		// against it before setting the bitmap.
		iv.setTag(uri);
		exe.execute(new Runnable() {

			@Override
			public void run() {
				Bitmap bit = mCache.get(uri);
				if (bit == null)
					bit = getBitmapByUri(uri, iv);

				Message msg = Message.obtain();
				ImageBean bean = new ImageBean();
				bean.iv = iv;
				bean.bit = bit;
				bean.path = uri;
				msg.what = 0;
				msg.obj = bean;
				handler.sendMessage(msg);
			}
		});
	}

	// 设置图片
	public synchronized void setImageByUri(ImageView iv, String uri) {
		run(uri, iv);
	}

	/**
	 * Created when the singleton is constructed, so it binds to that thread's Looper and
	 * handleMessage runs there.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 0 && msg.obj instanceof ImageBean) {
				ImageBean bean = (ImageBean) msg.obj;
				if (bean.iv.getTag().toString().equals(bean.path))
					bean.iv.setImageBitmap(bean.bit);
			}
		};
	};

	private class ImageBean {
		ImageView iv;
		Bitmap bit;
		String path;
	}

	private class ImageSize {
		int imgWidth;
		int imgHeight;
	}
}
