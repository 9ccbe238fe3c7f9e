package com.solmeza.data;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A rental listing: its fields and its picture URLs.
 */
public class ZufangData {
	private HashMap<String, String> map;
	private ArrayList<String> list;
	public ZufangData(HashMap<String, String> map, ArrayList<String> list) {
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
