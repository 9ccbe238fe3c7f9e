/*
 * Shows pictures full screen, one per page of a ViewPager. onCreate reads "length", then "url0" to
 * "url(length-1)", and gives each an ImageView that shows a loading picture until its download
 * completes. It then opens on "position". The save button copies the current page's URL and
 * downloads it on a new thread. save reports back through the handler, so the toasts appear on the
 * main thread.
 */
package com.solmeza.mainInterface;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.zhlc.R;
import com.solmeza.data.CacheSetting;
import com.solmeza.util.HttpUtils;
import com.solmeza.view.AsyncTaskImageLoad;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Pictures full screen, one a page, opened with "length", "position" and "url0".."urlN"; the save
 * button writes the shown picture under CacheSetting.path.
 */
public class PhotoViewActivity extends Activity {
	private ViewPager page;
	/**
	 * Parallel to the pager's pages: urls[i] is the picture shown on page i.
	 */
	private String[] urls;

	/**
	 * Message 0 carries the saved file's path for the toast. Message 1 means the save failed. A
	 * tap on a page sends message 3 through ViewPagerAdapter1, and this handler does nothing with
	 * it.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				Toast.makeText(PhotoViewActivity.this, "图片已保存到" + msg.obj, Toast.LENGTH_SHORT).show();
			} else if (msg.what == 1) {
				Toast.makeText(PhotoViewActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photoview);
		Bundle bundle = getIntent().getExtras();
		// The array's size comes from "length", so the caller must send that many "url" keys
		// numbered from 0.
		urls = new String[bundle.getInt("length")];
		List<View> views = new ArrayList<View>();
		for (int i = 0; i < urls.length; i++) {
			urls[i] = bundle.getString("url" + i);
			ImageView imageView = new ImageView(this);
			imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			imageView.setImageResource(R.drawable.jiazaizhong);
			new AsyncTaskImageLoad(imageView).execute(urls[i]);
			views.add(imageView);
		}
		page = (ViewPager) findViewById(R.id.page);
		page.setAdapter(new ViewPagerAdapter1(views, handler));
		page.setCurrentItem(bundle.getInt("position"));
		findViewById(R.id.download).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The URL is read on the main thread before the thread starts, so a swipe during
				// the download does not change which picture is saved.
				final String url = urls[page.getCurrentItem()];
				new Thread(new Runnable() {
					public void run() {
						save(url);
					}
				}).start();
			}
		});
	}

	private void save(String url) {
		try {
			// The file is named after the URL's last path segment; a URL ending in "/img/p1.jpg"
			// saves as "p1.jpg" under CacheSetting.path, over any file of that name already there.
			File file = new File(CacheSetting.path, url.substring(url.lastIndexOf('/') + 1));
			// Creates the folder first, since FileOutputStream fails when the parent directory is
			// missing.
			file.getParentFile().mkdirs();
			InputStream in = new URL(url).openStream();
			try {
				FileOutputStream out = new FileOutputStream(file);
				try {
					HttpUtils.copy(in, out);
				} finally {
					out.close();
				}
			} finally {
				in.close();
			}
			// Reached only after both streams are closed, so the toast names a complete file.
			handler.sendMessage(handler.obtainMessage(0, file.getAbsolutePath()));
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendEmptyMessage(1);
		}
	}
}
