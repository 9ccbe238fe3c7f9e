/*
 * Pairs a rules_list of string maps with one data_info string map. Both are stored as given and
 * returned by reference.
 */
package com.solmeza.data;

import java.util.ArrayList;
import java.util.HashMap;

public class StratafeeData {
	private ArrayList<HashMap<String, String>> rules_list;
	private HashMap<String, String> data_info;
	public StratafeeData(ArrayList<HashMap<String, String>> rules_list,
			HashMap<String, String> data_info) {
		super();
		this.rules_list = rules_list;
		this.data_info = data_info;
	}
	public ArrayList<HashMap<String, String>> getRules_list() {
		return rules_list;
	}
	public void setRules_list(ArrayList<HashMap<String, String>> rules_list) {
		this.rules_list = rules_list;
	}
	public HashMap<String, String> getData_info() {
		return data_info;
	}
	public void setData_info(HashMap<String, String> data_info) {
		this.data_info = data_info;
	}
	
}
