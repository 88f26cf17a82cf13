package com.weldanix.app.msg.chat.domain;

/**
 * A chat contact. username is the chat account (the phone number, or an item key such as
 * "item_groups"); nick is the name shown, set through setNick or setNickname.
 */
public class User {

	private String username;
	private String nick;
	private String header;
	private String userid;
	private String regid;
	private String headphoto;

	public User() {
	}

	public User(String username) {
		this.username = username;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public void setNickname(String nickname) {
		this.nick = nickname;
	}

	/** The letter the contact list groups this contact under. */
	public String getHeader() {
		return header;
	}

	public void setHeader(String header) {
		this.header = header;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public void setRegid(String regid) {
		this.regid = regid;
	}

	public String getHeadphoto() {
		return headphoto;
	}

	public void setHeadphoto(String headphoto) {
		this.headphoto = headphoto;
	}
}
