/*
 * Mutable holder for one shop record: six String fields, then the shangping, tuangou and pingjia
 * lists of string maps. The constructor fills all fields except pingjia, which the caller must
 * supply through setPingjia. Lists are stored and returned by reference.
 */
package com.solmeza.data;

import java.util.ArrayList;
import java.util.HashMap;

public class ShangpuInfoData {
	private String id;
	private String shop_name;
	private String shop_logo;
	private String mobile;
	private String address;
	/**
	 * Kept as a String; this class never converts it to a number.
	 */
	private String comment_total;
	private ArrayList<HashMap<String, String>> shangping;
	private ArrayList<HashMap<String, String>> tuangou; 
	/**
	 * The constructor does not set this field, so it stays null until setPingjia is called.
	 * Callers reading it first must handle null.
	 */
	private ArrayList<HashMap<String, String>> pingjia;
	
	/**
	 * Takes the six Strings in the order id, shop_name, shop_logo, mobile, address, comment_total,
	 * then shangping and tuangou. Because every String shares one type, swapped arguments compile
	 * without error.
	 */
	public ShangpuInfoData(String id, String shop_name, String shop_logo,
			String mobile, String address, String comment_total,
			ArrayList<HashMap<String, String>> shangping,
			ArrayList<HashMap<String, String>> tuangou) {
		super();
		this.id = id;
		this.shop_name = shop_name;
		this.shop_logo = shop_logo;
		this.mobile = mobile;
		this.address = address;
		this.comment_total = comment_total;
		this.shangping = shangping;
		this.tuangou = tuangou;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getShop_name() {
		return shop_name;
	}
	public void setShop_name(String shop_name) {
		this.shop_name = shop_name;
	}
	public String getShop_logo() {
		return shop_logo;
	}
	public void setShop_logo(String shop_logo) {
		this.shop_logo = shop_logo;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getComment_total() {
		return comment_total;
	}
	public void setComment_total(String comment_total) {
		this.comment_total = comment_total;
	}
	public ArrayList<HashMap<String, String>> getShangping() {
		return shangping;
	}
	public void setShangping(ArrayList<HashMap<String, String>> shangping) {
		this.shangping = shangping;
	}
	public ArrayList<HashMap<String, String>> getTuangou() {
		return tuangou;
	}
	public void setTuangou(ArrayList<HashMap<String, String>> tuangou) {
		this.tuangou = tuangou;
	}
	/**
	 * Returns null unless setPingjia was called earlier.
	 */
	public ArrayList<HashMap<String, String>> getPingjia() {
		return pingjia;
	}
	public void setPingjia(ArrayList<HashMap<String, String>> pingjia) {
		this.pingjia = pingjia;
	}
	
}
