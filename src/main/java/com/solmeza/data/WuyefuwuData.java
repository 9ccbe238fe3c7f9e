package com.solmeza.data;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A housing community and its towers, filled in as they are loaded.
 */
public class WuyefuwuData {
	private HashMap<String, String> map;
	private ArrayList<WuyefuwuData1> list;
	public WuyefuwuData(HashMap<String, String> map, ArrayList<WuyefuwuData1> list) {
		super();
		this.map = map;
		this.list = list;
	}
	public HashMap<String, String> getMap() {
		return map;
	}
	public ArrayList<WuyefuwuData1> getList() {
		return list;
	}
	public void setList(ArrayList<WuyefuwuData1> list) {
		this.list = list;
	}
}
