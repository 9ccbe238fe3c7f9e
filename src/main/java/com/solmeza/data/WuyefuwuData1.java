package com.solmeza.data;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A tower of a community and its houses, filled in as they are loaded.
 */
public class WuyefuwuData1 {
	private HashMap<String, String> map;
	private ArrayList<HashMap<String, String>> list;
	public WuyefuwuData1(HashMap<String, String> map, ArrayList<HashMap<String, String>> list) {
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
	public void setList(ArrayList<HashMap<String, String>> list) {
		this.list = list;
	}
}
