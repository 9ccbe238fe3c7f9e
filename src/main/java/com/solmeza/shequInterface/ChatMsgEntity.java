package com.solmeza.shequInterface;

/**
 * One bubble of the chat: who, when, the text or picture, and whether it was received (shown on
 * the left) or sent.
 */
public class ChatMsgEntity {
	private String name;
	private String date;
	private CharSequence text;
	private String photo;
	private String picture;
	private boolean msgType;
	public void setName(String name) {
		this.name = name;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public CharSequence getText() {
		return text;
	}
	public void setText(CharSequence text) {
		this.text = text;
	}
	public String getPhoto() {
		return photo;
	}
	public void setPhoto(String photo) {
		this.photo = photo;
	}
	public String getPicture() {
		return picture;
	}
	public void setPicture(String picture) {
		this.picture = picture;
	}
	public boolean getMsgType() {
		return msgType;
	}
	public void setMsgType(boolean msgType) {
		this.msgType = msgType;
	}
}
