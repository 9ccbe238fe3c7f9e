/*
 * Pairs a userid with a list of ChattingData objects. The constructor and the setters store the
 * given list reference as is, so later changes the caller makes to that list show through
 * getChattingdatas.
 */
package com.solmeza.data;

import java.util.ArrayList;

public class ChattingListData {
	private String userid;
	private ArrayList<ChattingData> chattingdatas;
	public ChattingListData(String userid, ArrayList<ChattingData> chattingdatas) {
		super();
		this.userid = userid;
		this.chattingdatas = chattingdatas;
	}
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public ArrayList<ChattingData> getChattingdatas() {
		return chattingdatas;
	}
	public void setChattingdatas(ArrayList<ChattingData> chattingdatas) {
		this.chattingdatas = chattingdatas;
	}
	
}
