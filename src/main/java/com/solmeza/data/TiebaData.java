package com.solmeza.data;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A forum post: its fields and its picture URLs.
 */
public class TiebaData {
	private HashMap<String, String> map;
	private ArrayList<String> list;
	public TiebaData(HashMap<String, String> map, ArrayList<String> list) {
		super();
		this.map = map;
		this.list = list;
	}
	public HashMap<String, String> getMap() {
		return map;
	}
	public ArrayList<String> getList() {
		return list;
	}
}
