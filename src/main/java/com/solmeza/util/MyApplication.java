/*
 * Sets up the application: it creates the shared database helper, then on a background thread
 * reads the installed version name and asks the server for its latest version. The results are
 * stored in static fields for other code to read.
 */
package com.solmeza.util;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.solmeza.data.CacheSetting;
import com.solmeza.db.DBHelperService;
import com.solmeza.mainInterface.WelcomeActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class MyApplication extends Application implements Runnable{
	public static String localVersion = "";
	public static String serverVersion = "";
	public static String downloadDir="ztx/";
	public static String downloadpath="";
	@Override
	public void onCreate() {
		super.onCreate();
		// The chat store is made here, as a pushed chat can open without the welcome screen.
		WelcomeActivity.dbHelperService = new DBHelperService(this);
		// Runs on a new thread because it makes a network call; the version statics stay at their
		// initial values until it finishes.
		new Thread(this).start();
	}

	@Override
	public void run() {
		PackageInfo packageInfo;
		try {
			packageInfo = getApplicationContext().getPackageManager().getPackageInfo(getPackageName(), 0);
			localVersion = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}

		String returnValue = HttpUtils.submitPostData(null, CacheSetting.gen_url + "main/checkversion", "utf-8");
		Log.i("aaa", "checkversion : " + returnValue);
		Log.i("aaa", "localVersion : " + localVersion);
		JSONObject json_version;
		try {
			json_version = new JSONObject(returnValue);
			int code = json_version.optInt("code");
			// Only a code of 0 with a data object updates serverVersion and downloadpath; any
			// other reply leaves them as they were.
			if(code ==0 && json_version.optJSONObject("data") != null){
				JSONObject json_data = json_version.optJSONObject("data");
				serverVersion = json_data.optString("version");
				downloadpath =  json_data.optString("pkg");
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		} 

	}
}
