/*
 * A plain record of one chat message between the user and another person, built from its eleven
 * values at once and read through getters, with no setters, so an instance never changes once
 * built.
 */
package com.solmeza.data;

/**
 * One chat message as the chatting_info table stores it: the other user, this user, who sent it
 * (mark), its text or picture and its time.
 */
public class ChattingData {
	private String userid;
	private String nickname;
	private String photo;
	/**
	 * The "my" fields describe the user of this device, while userid, nickname and photo above
	 * describe the other person in the chat.
	 */
	private String myuserid;
	private String mynickname;
	private String myphoto;
	private String relation;
	/**
	 * Tells who sent the message; it is the only numeric field.
	 */
	private int mark;
	private String text;
	private String picture;
	private String chattime;
	/**
	 * The arguments come in the same order as the fields, so a caller reading a row has to pass
	 * them in that order.
	 */
	public ChattingData(String userid, String nickname, String photo, String myuserid, String mynickname, String myphoto, String relation, int mark, String text, String picture, String chattime) {
		super();
		this.userid = userid;
		this.nickname = nickname;
		this.photo = photo;
		this.myuserid = myuserid;
		this.mynickname = mynickname;
		this.myphoto = myphoto;
		this.relation = relation;
		this.mark = mark;
		this.text = text;
		this.picture = picture;
		this.chattime = chattime;
	}
	public String getUserid() {
		return userid;
	}
	public String getNickname() {
		return nickname;
	}
	public String getPhoto() {
		return photo;
	}
	public String getMyuserid() {
		return myuserid;
	}
	public String getMynickname() {
		return mynickname;
	}
	public String getMyphoto() {
		return myphoto;
	}
	public String getRelation() {
		return relation;
	}
	public int getMark() {
		return mark;
	}
	public String getText() {
		return text;
	}
	public String getPicture() {
		return picture;
	}
	public String getChattime() {
		return chattime;
	}
}
