package com.solmeza.data;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One comment of a tweet and the replies made to it.
 */
public class CommentData {
	private HashMap<String, String> map;
	private ArrayList<HashMap<String, String>> list;
	public CommentData(HashMap<String, String> map,
			ArrayList<HashMap<String, String>> list) {
		super();
		this.map = map;
		this.list = list;
	}
	public HashMap<String, String> getMap() {
		return map;
	}
	public ArrayList<HashMap<String, String>> getList() {
		return list;
	}
}
