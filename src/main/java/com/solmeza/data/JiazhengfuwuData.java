/*
 * Holds a tubiao string, a fuwuname string and a list of string maps, with a getter and a setter
 * for each.
 */
package com.solmeza.data;

import java.util.ArrayList;
import java.util.HashMap;

public class JiazhengfuwuData {
	private String tubiao;
	private String fuwuname;
	/**
	 * Stored by reference as passed; nothing checks for null, and the map keys are not fixed here.
	 */
	private ArrayList<HashMap<String, String>> list;
	public JiazhengfuwuData(String tubiao, String fuwuname,
			ArrayList<HashMap<String, String>> list) {
		super();
		this.tubiao = tubiao;
		this.fuwuname = fuwuname;
		this.list = list;
	}
	public String getTubiao() {
		return tubiao;
	}
	public void setTubiao(String tubiao) {
		this.tubiao = tubiao;
	}
	public String getFuwuname() {
		return fuwuname;
	}
	public void setFuwuname(String fuwuname) {
		this.fuwuname = fuwuname;
	}
	public ArrayList<HashMap<String, String>> getList() {
		return list;
	}
	public void setList(ArrayList<HashMap<String, String>> list) {
		this.list = list;
	}
	
}
