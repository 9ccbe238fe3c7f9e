package com.solmeza.data;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A goods category of a shop and the goods in it.
 */
public class ShangpingData {
	private String id;
	private String cat_name;
	private ArrayList<HashMap<String, String>> shangping;
	public ShangpingData(String id, String cat_name,
			ArrayList<HashMap<String, String>> shangping) {
		super();
		this.id = id;
		this.cat_name = cat_name;
		this.shangping = shangping;
	}
	public String getCat_name() {
		return cat_name;
	}
	public ArrayList<HashMap<String, String>> getShangping() {
		return shangping;
	}
}
