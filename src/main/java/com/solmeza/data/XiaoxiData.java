package com.solmeza.data;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A pulled chat message: its fields and a list that the parser passes on.
 */
public class XiaoxiData {
	private HashMap<String, String> map;
	private ArrayList<String> list;
	public XiaoxiData(HashMap<String, String> map, ArrayList<String> list) {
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
