/*
 * Pairs a set_meal list of string maps with one shangping string map. Unlike DingdanData,
 * shangping here is a single map, not a list; both fields are stored by reference.
 */
package com.solmeza.data;

import java.util.ArrayList;
import java.util.HashMap;

public class ShangpingInfoData {
	private ArrayList<HashMap<String, String>> set_meal;
	private HashMap<String, String> shangping;
	public ShangpingInfoData(ArrayList<HashMap<String, String>> set_meal,
			HashMap<String, String> shangping) {
		super();
		this.set_meal = set_meal;
		this.shangping = shangping;
	}
	public ArrayList<HashMap<String, String>> getSet_meal() {
		return set_meal;
	}
	public void setSet_meal(ArrayList<HashMap<String, String>> set_meal) {
		this.set_meal = set_meal;
	}
	public HashMap<String, String> getShangping() {
		return shangping;
	}
	public void setShangping(HashMap<String, String> shangping) {
		this.shangping = shangping;
	}
	
}
