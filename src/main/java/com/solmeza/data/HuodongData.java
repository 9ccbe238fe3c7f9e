package com.solmeza.data;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A community event: its fields and its picture URLs.
 */
public class HuodongData {
	private HashMap<String, String> map;
	private ArrayList<String> list;
	public HuodongData(HashMap<String, String> map, ArrayList<String> list) {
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
