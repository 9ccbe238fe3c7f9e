/*
 * Groups four lists of string maps, flash_list, ad_list, recommend_list and cat_list, into one
 * holder. Each list is stored and returned by reference.
 */
package com.solmeza.data;

import java.util.ArrayList;
import java.util.HashMap;

public class GouwuData {
	private ArrayList<HashMap<String, String>> flash_list;
	private ArrayList<HashMap<String, String>> ad_list;
	private ArrayList<HashMap<String, String>> recommend_list;
	private ArrayList<HashMap<String, String>> cat_list;
	
	/**
	 * The parameter order is flash_list, ad_list, recommend_list, cat_list, which differs from the
	 * order the getters appear in, with cat first. All four share one type, so a misordered call
	 * compiles and silently files each list under the wrong field.
	 */
	public GouwuData(ArrayList<HashMap<String, String>> flash_list,
			ArrayList<HashMap<String, String>> ad_list,
			ArrayList<HashMap<String, String>> recommend_list,
			ArrayList<HashMap<String, String>> cat_list) {
		super();
		this.flash_list = flash_list;
		this.ad_list = ad_list;
		this.recommend_list = recommend_list;
		this.cat_list = cat_list;
	}
	public ArrayList<HashMap<String, String>> getCat_list() {
		return cat_list;
	}
	public void setCat_list(ArrayList<HashMap<String, String>> cat_list) {
		this.cat_list = cat_list;
	}
	public ArrayList<HashMap<String, String>> getFlash_list() {
		return flash_list;
	}
	public void setFlash_list(ArrayList<HashMap<String, String>> flash_list) {
		this.flash_list = flash_list;
	}
	public ArrayList<HashMap<String, String>> getAd_list() {
		return ad_list;
	}
	public void setAd_list(ArrayList<HashMap<String, String>> ad_list) {
		this.ad_list = ad_list;
	}
	public ArrayList<HashMap<String, String>> getRecommend_list() {
		return recommend_list;
	}
	public void setRecommend_list(
			ArrayList<HashMap<String, String>> recommend_list) {
		this.recommend_list = recommend_list;
	}
	
}
