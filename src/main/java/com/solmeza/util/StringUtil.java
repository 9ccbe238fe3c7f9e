/*
 * Maps a string to a resource id; as written, it returns -1 for every input.
 */
package com.solmeza.util;

public class StringUtil {
	public static int getStringResid(String string){
		return -1;
	}
}
