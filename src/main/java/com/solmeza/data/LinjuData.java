package com.solmeza.data;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A neighbour or friend: the user's fields and a list that the parser passes on.
 */
public class LinjuData {
	private HashMap<String, String> map;
	private ArrayList<String> list;
	public LinjuData(HashMap<String, String> map, ArrayList<String> list) {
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
