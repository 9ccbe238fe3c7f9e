/*
 * Plain holder that bundles one string map with a list of string maps called shangping. Both are
 * stored and returned by reference, and nothing checks for null or empty input.
 */
package com.solmeza.data;

import java.util.ArrayList;
import java.util.HashMap;

public class DingdanData {
	private HashMap<String, String> map;
	private ArrayList<HashMap<String, String>> shangping;
	public DingdanData(HashMap<String, String> map,
			ArrayList<HashMap<String, String>> shangping) {
		super();
		this.map = map;
		this.shangping = shangping;
	}
	public HashMap<String, String> getMap() {
		return map;
	}
	public void setMap(HashMap<String, String> map) {
		this.map = map;
	}
	public ArrayList<HashMap<String, String>> getShangping() {
		return shangping;
	}
	public void setShangping(ArrayList<HashMap<String, String>> shangping) {
		this.shangping = shangping;
	}
	
}
