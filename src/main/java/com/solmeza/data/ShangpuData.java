/*
 * Holds one shop of the nearby list. The constructor fills its identity, display type and goods
 * and category lists. Address and opening and closing times are filled later through setters.
 */
package com.solmeza.data;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A shop in the nearby list: its name, logo, display type, goods and categories, with its address
 * and opening hours set after construction.
 */
public class ShangpuData {
	private String id;
	private String shop_name;
	private String shop_logo;
	/**
	 * Kept as text and passed on as it comes.
	 */
	private String show_type;
	private ArrayList<HashMap<String, String>> goods_list;
	private ArrayList<HashMap<String, String>> cat_list;
	/**
	 * These three stay null until their setters are called, so a reader must allow for null if it
	 * runs before the shop's details are filled.
	 */
	private String address;
	private String open_time;
	private String close_time;
	public ShangpuData(String id, String shop_name, String shop_logo,
			String show_type, ArrayList<HashMap<String, String>> goods_list,
			ArrayList<HashMap<String, String>> cat_list) {
		super();
		this.id = id;
		this.shop_name = shop_name;
		this.shop_logo = shop_logo;
		this.show_type = show_type;
		this.goods_list = goods_list;
		this.cat_list = cat_list;
	}
	public String getId() {
		return id;
	}
	public String getShop_name() {
		return shop_name;
	}
	public String getShop_logo() {
		return shop_logo;
	}
	public String getShow_type() {
		return show_type;
	}
	public ArrayList<HashMap<String, String>> getCat_list() {
		return cat_list;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getOpen_time() {
		return open_time;
	}
	public void setOpen_time(String open_time) {
		this.open_time = open_time;
	}
	public String getClose_time() {
		return close_time;
	}
	public void setClose_time(String close_time) {
		this.close_time = close_time;
	}
}
