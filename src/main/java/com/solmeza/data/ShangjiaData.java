/*
 * Pairs a comment_list of string maps with a single data_info string map. Both are stored as given
 * and returned by reference, with no null checks.
 */
package com.solmeza.data;

import java.util.ArrayList;
import java.util.HashMap;

public class ShangjiaData {
	private ArrayList<HashMap<String, String>> comment_list; 
	private HashMap<String, String> data_info;
	public ShangjiaData(ArrayList<HashMap<String, String>> comment_list,
			HashMap<String, String> data_info) {
		super();
		this.comment_list = comment_list;
		this.data_info = data_info;
	}
	public ArrayList<HashMap<String, String>> getComment_list() {
		return comment_list;
	}
	public void setComment_list(ArrayList<HashMap<String, String>> comment_list) {
		this.comment_list = comment_list;
	}
	public HashMap<String, String> getData_info() {
		return data_info;
	}
	public void setData_info(HashMap<String, String> data_info) {
		this.data_info = data_info;
	}

}
