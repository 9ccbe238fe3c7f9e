/*
 * Process-wide settings kept in public static fields, which any code can read or reassign at any
 * time; no instance is ever needed.
 */
package com.solmeza.data;

import android.graphics.Bitmap;
import android.os.Environment;

public class CacheSetting {
	/**
	 * Uses the gen_url system property when it is set, and otherwise the literal default.
	 */
	public static String gen_url=System.getProperty("gen_url", "http://api.appserver.example/");
	public static String local_url="http://user.devserver.example/";
	public static String phone;
	public static Bitmap bmp;
	public static int screenwidth;
	/**
	 * Computed once, when the class is first loaded, from the external storage root with "/ztx"
	 * appended.
	 */
	public static String path=Environment.getExternalStorageDirectory().getAbsolutePath()+"/ztx";
	public static boolean isupdate=false;
}
