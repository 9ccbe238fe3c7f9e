/*
 * Static checks for a mounted external storage, an available active network and Wi-Fi being
 * switched on. Each returns a boolean and shows a short Toast on the given context when its check
 * fails.
 */
package com.solmeza.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.widget.Toast;

public class Judge {

	/**
	 * 判断SD卡和网络是否正常
	 * */
	public static boolean isSDAndNetworkOK(Context context) {

		boolean is_SD_OK = false;
		// Storage is checked first, and the network is only queried when storage is mounted, so at
		// most one Toast is shown.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

			ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
			// No active network gives null, which is treated the same as an unavailable one.
			if (mNetworkInfo != null) {
				if (mNetworkInfo.isAvailable()) {
					is_SD_OK = true;

				} else {
					is_SD_OK = false;
					Toast.makeText(context, "网络不可用,请重新打开网络！", Toast.LENGTH_SHORT).show();

				}
			} else {

				Toast.makeText(context, "网络不可用,请重新打开网络！", Toast.LENGTH_SHORT).show();

			}

		} else {
			is_SD_OK = false;
			Toast.makeText(context, "SD卡不可用,请重新插入SD卡", Toast.LENGTH_SHORT).show();

		}
		return is_SD_OK;

	}

	/**
	 * 判断SD卡是否正常
	 * */
	public static boolean isSDcardOk(Context context) {
		boolean is_SD_OK = false;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

			is_SD_OK = true;

		} else {
			is_SD_OK = false;
			Toast.makeText(context, "SD卡不可用,请重新插入SD卡", Toast.LENGTH_SHORT).show();

		}
		return is_SD_OK;

	}

	/**
	 * 判断网络是否正常
	 * */
	public static boolean isNetworkOK(Context context) {

		boolean is_Network_OK = false;

		ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
		if (mNetworkInfo != null) {
			if (mNetworkInfo.isAvailable()) {
				is_Network_OK = true;

			} else {
				Toast.makeText(context, "网络不可用,请重新打开网络！", Toast.LENGTH_SHORT).show();
				is_Network_OK = false;

			}
		} else {
			Toast.makeText(context, "网络不可用,请重新打开网络！", Toast.LENGTH_SHORT).show();
			is_Network_OK = false;
		}
		return is_Network_OK;

	}

	/**
	 * 判断WiFi是否开启
	 * */
	public static boolean isWiFiActive(Context inContext) {
		// The system service is looked up on the application context, while the Toast still uses
		// the caller's context.
		Context context = inContext.getApplicationContext();
		boolean isUse = false;
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		// Only tells whether Wi-Fi is switched on, not whether it is connected.
		if (wifiManager.isWifiEnabled()) {
			isUse = true;

		} else {
			isUse = false;

			Toast.makeText(inContext, "WiFi不可用！", Toast.LENGTH_SHORT).show();

		}
		return isUse;
	}
}
