/*
 * Groups three lists of string maps, pay_list, consume_list and assess_list, into one holder with
 * a getter and a setter for each.
 */
package com.solmeza.data;

import java.util.ArrayList;
import java.util.HashMap;

public class DingdanInfoData {
	private ArrayList<HashMap<String, String>> pay_list;
	private ArrayList<HashMap<String, String>> consume_list;
	private ArrayList<HashMap<String, String>> assess_list;
	/**
	 * All three parameters have the same type, so passing them in the wrong order still compiles.
	 * Each list reference is stored as passed, with no null check and no copy.
	 */
	public DingdanInfoData(ArrayList<HashMap<String, String>> pay_list,
			ArrayList<HashMap<String, String>> consume_list,
			ArrayList<HashMap<String, String>> assess_list) {
		super();
		this.pay_list = pay_list;
		this.consume_list = consume_list;
		this.assess_list = assess_list;
	}
	public ArrayList<HashMap<String, String>> getPay_list() {
		return pay_list;
	}
	public void setPay_list(ArrayList<HashMap<String, String>> pay_list) {
		this.pay_list = pay_list;
	}
	public ArrayList<HashMap<String, String>> getConsume_list() {
		return consume_list;
	}
	public void setConsume_list(ArrayList<HashMap<String, String>> consume_list) {
		this.consume_list = consume_list;
	}
	public ArrayList<HashMap<String, String>> getAssess_list() {
		return assess_list;
	}
	public void setAssess_list(ArrayList<HashMap<String, String>> assess_list) {
		this.assess_list = assess_list;
	}
	
}
