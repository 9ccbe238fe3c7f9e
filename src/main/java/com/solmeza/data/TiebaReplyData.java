package com.solmeza.data;

import java.util.HashMap;

/**
 * A reply of the user's and the forum post it belongs to.
 */
public class TiebaReplyData {
	private HashMap<String, String> map;
	private TiebaData tiebaData;
	public TiebaReplyData(HashMap<String, String> map, TiebaData tiebaData) {
		super();
		this.map = map;
		this.tiebaData = tiebaData;
	}
	public HashMap<String, String> getMap() {
		return map;
	}
	public TiebaData getTiebaData() {
		return tiebaData;
	}
}
