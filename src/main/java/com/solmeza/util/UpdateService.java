/*
 * Downloads the file at MyApplication.downloadpath into CacheSetting.path on a worker thread and
 * shows its progress in a notification. onStartCommand creates the notification manager and
 * builder that run keeps updating, so it must run first. On success or failure, run broadcasts
 * "com.solmeza.closedialog" and stops the service.
 */
package com.solmeza.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.solmeza.data.CacheSetting;

/**
 * Downloads the new version's package that the version check named (MyApplication.downloadpath)
 * into CacheSetting.path, with its progress in a notification, then tells ServiceActivity to close
 * its progress dialog and stops.
 */
public class UpdateService extends Service implements Runnable {
	private static final int NOTIFICATION_ID = 1;
	private NotificationManager manager;
	private Notification.Builder builder;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Android 8.0 (API 26) and later need a notification channel before posting; earlier
		// versions use the builder without one.
		if (Build.VERSION.SDK_INT >= 26) {
			manager.createNotificationChannel(new NotificationChannel("update", "update",
					NotificationManager.IMPORTANCE_LOW));
			builder = new Notification.Builder(this, "update");
		} else {
			builder = new Notification.Builder(this);
		}
		String appName = intent == null ? null : intent.getStringExtra("app_name");
		builder.setSmallIcon(android.R.drawable.stat_sys_download).setContentTitle(appName)
				.setContentText("正在下载").setProgress(100, 0, false);
		manager.notify(NOTIFICATION_ID, builder.build());
		new Thread(this).start();
		// The system does not restart the service if its process is killed mid-download.
		return START_NOT_STICKY;
	}

	@Override
	public void run() {
		String url = MyApplication.downloadpath;
		// The saved file takes the last path segment of the URL: ".../apk/app.apk" is saved as
		// "app.apk".
		File file = new File(CacheSetting.path, url.substring(url.lastIndexOf('/') + 1));
		boolean done = false;
		try {
			file.getParentFile().mkdirs();
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(5000);
			// This is -1 when the server sends no length; percent then stays at 0 and no progress
			// is shown.
			int total = conn.getContentLength();
			InputStream in = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[8192];
				int n, read = 0, shown = 0;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
					read += n;
					int percent = total > 0 ? read * 100 / total : 0;
					// Refreshes the notification only after a 10-point gain: from 0 it updates at
					// 10, and a jump from 9 to 13 shows 13 and then waits for 23.
					if (percent >= shown + 10) {
						shown = percent;
						builder.setProgress(100, percent, false).setContentText(percent + "%");
						manager.notify(NOTIFICATION_ID, builder.build());
					}
				}
			} finally {
				out.close();
				in.close();
				conn.disconnect();
			}
			// Reached only when the copy finished and the streams closed without throwing.
			done = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A maximum of 0 removes the progress bar from the notification.
		builder.setProgress(0, 0, false).setContentText(done ? "下载完成" : "下载失败");
		manager.notify(NOTIFICATION_ID, builder.build());
		// Sent whether or not the download succeeded.
		sendBroadcast(new Intent("com.solmeza.closedialog"));
		stopSelf();
	}
}
